/*
 * Chat screen that shows sent and received messages as a two-sided list. A send click builds a
 * MessageForChatEntity from the stored app key and user id and the receiver id passed in the
 * intent. It adds the entity to the list at once and posts it over HTTP on a new thread. Incoming
 * entities arrive through the public handler as what 1. Both paths create the adapter lazily on
 * the first message. The static self field exposes the current instance.
 */
package com.galnovo.push.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovo.push.R;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.mina.PushMessageForChat;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity
{
	public static ChatActivity self = null;
	private ListView listView;
	private EditText editText;
	private Button button;
	private String userId;
	private String receiverId;
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		
		// Published before init so other code can reach this activity's handler as soon as it
		// exists.
		self = this;
		init();
		
		Intent intent = getIntent();
		this.receiverId = intent.getStringExtra("receiverId");
		// Read after the view setup; the adapter compares each entity's FromId with this value to
		// pick the side.
		this.userId = PushConfigSP.getPushUserId(this);
	}
	
	/**
	 * 初始化组件对象
	 */
	private void init()
	{
		findViewById();
		setListener();
	}
	
	/**
	 * 初始化组件Id
	 */
	private void findViewById()
	{
		listView = (ListView) findViewById(R.id.chat_listview_content);
		editText = (EditText) findViewById(R.id.chat_edittext_input);
		button = (Button) findViewById(R.id.chat_btn_send);
	}
	
	/**
	 * 初始化组件事件
	 */
	private void setListener()
	{
		// 发送消息
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Only an exactly empty string is rejected; text of spaces is still sent.
				if (!editText.getText().toString().equals(""))
				{
					// Http请求
					final MessageForChatEntity pnEntity = new MessageForChatEntity();
					
					pnEntity.AppKey = PushConfigSP.getPushAppKey(ChatActivity.this);
					pnEntity.FromId = PushConfigSP.getPushUserId(ChatActivity.this);
					pnEntity.FromInfo = "";
					pnEntity.ToId = receiverId;
					pnEntity.ToInfo = "";
					pnEntity.GroupId = "";
					pnEntity.GroupInfo = "";
					pnEntity.MessageType = "text";
					pnEntity.Message = editText.getText().toString();
					
					// 本地显示聊天信息
					if (adapter == null)
					{
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
					}
					adapter.addEntity(pnEntity);
					adapter.notifyDataSetChanged();
					// With five entries this selects position 2, scrolling toward the newest rows.
					listView.setSelection(adapter.getCount() - 3);
					// Cleared only after the text was copied into the entity above.
					editText.setText("");
					
					// 后台使用HTTP发送到服务端
					new Thread()
					{
						public void run()
						{
							PushMessageForChat pn = new PushMessageForChat();
							pn.httpJson(PushConfigSP.myPushMessageForChatUrl, pnEntity);
						}
					}.start();
				}
			}
		});
	}
	
	// 接收Mina的消息
	public Handler handler = new Handler()
	{
		// Runs on the thread that created this handler, so it may touch the list views directly.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					// 本地显示聊天信息
					MessageForChatEntity chatEntity = (MessageForChatEntity) msg.obj;
					if (adapter == null)
					{
						adapter = new MyAdapter();
						listView.setAdapter(adapter);
					}
					adapter.addEntity(chatEntity);
					adapter.notifyDataSetChanged();
					listView.setSelection(adapter.getCount() - 3);
					break;
				
				default:
					break;
			}
		}
	};
	
	class MyAdapter extends BaseAdapter
	{
		private List<MessageForChatEntity> entities = new ArrayList<MessageForChatEntity>();
		
		public MyAdapter()
		{
			
		}
		
		public void addEntity(MessageForChatEntity entity)
		{
			entities.add(entity);
		}
		
		@Override
		public int getCount()
		{
			return entities.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return entities.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		// 左右两种布局分开回收，避免复用到另一侧的视图
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		@Override
		public int getItemViewType(int position)
		{
			MessageForChatEntity chatEntity = entities.get(position);
			// Type 0 marks the current user's own messages and type 1 everyone else's; a null
			// userId makes every message type 1.
			return ((ChatActivity.this.userId != null) && ChatActivity.this.userId.equals(chatEntity.FromId)) ? 0 : 1;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			MessageForChatEntity chatEntity = (MessageForChatEntity) entities.get(position);
			
			if (convertView == null)
			{
				holder = new ViewHolder();
				LayoutInflater inflater = LayoutInflater.from(ChatActivity.this);
				
				// Repeats the getItemViewType test, so a recycled convertView always has the
				// layout for this row's side.
				if ((ChatActivity.this.userId != null) && ChatActivity.this.userId.equals(chatEntity.FromId))
				{ // 右推半边
					convertView = inflater.inflate(R.layout.listview_item_right, null);
				}
				else
				{ // 左推半边
					convertView = inflater.inflate(R.layout.listview_item_left, null);
				}
				
				// The holder caches the text view so recycled rows skip findViewById.
				holder.contentView = (TextView) convertView.findViewById(R.id.item_from_content);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.contentView.setText(chatEntity.Message);
			
			return convertView;
		}
		
		class ViewHolder
		{
			TextView contentView;
		}
	}
}
