/*
 * Test chat screen built on PrivateChatBaseActivity. It sends typed text, lists the stored chat as
 * plain text and shows the latest send state. Media and history hooks are left empty.
 */
package com.galnovo.chat.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovo.chat.PrivateChatBaseActivity;
import com.galnovo.chat.R;
import com.galnovo.chat.state.MessageState;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.List;

public class TestChatActivity extends PrivateChatBaseActivity {
	private EditText ed;
	private Button btn;
	private TextView tv;
	private TextView tv1;
	private Button btn1;
	private Button btn3;
	private StringBuffer sb;
	private List<MessageForChatEntity> myChatList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activtiy);
			ed=(EditText) findViewById(R.id.editText1);
			btn=(Button) findViewById(R.id.button1);
			tv=(TextView) findViewById(R.id.textView1);
			tv1=(TextView) findViewById(R.id.textView2);
			btn1=(Button) findViewById(R.id.button2);
			btn3=(Button) findViewById(R.id.button3);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// trim() never returns null, so only the empty-string test filters input.
						if (ed.getText().toString().trim()!=null&&!"".equals(ed.getText().toString().trim())) {
							try {
								sendMessage(ed.getText().toString().trim());
							} catch (Exception e) {
								
								e.printStackTrace();
							}
						}
				}
			});
			btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
							startActivity(new Intent(TestChatActivity.this,TestChatRecordActivity.class));
				}
			});
			btn3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getMessageHistory();
				}
			});
			
			sb = new StringBuffer();
			myChatList=getChatList();
			for (int i = 0; i < myChatList.size(); i++) {
				// Messages addressed to the current push user are labeled as the other side's, and
				// all others as our own.
				if (myChatList.get(i).ToId.equals(PushConfigSP.getPushUserId(this))) {
					sb.append("对方<<>>==说:=="
							+ myChatList.get(i).Message
							+ "==状态"
							+ myChatList.get(i).UserReaded
							+ ">>>id=="
							+ myChatList.get(i).Id + "\n\n");
				} else {
					sb.append("我方<<>>==说:=="
							+ myChatList.get(i).Message
							+ "==状态"
							+ myChatList.get(i).UserReaded
							+ ">>>id=="
							+ myChatList.get(i).Id + "\n\n");
				}

				// Set on every pass, so the final text holds all entries. An empty list leaves the
				// view unchanged.
				tv.setText(sb.toString());
			}
			
			
	}
	@Override
	protected boolean onStartMediaImp() {
		return false;
	}

	@Override
	protected void onPlayErrorImp() {
		
	}

	@Override
	protected void onPlayCompletedImp() {
		
	}
	@Override
	protected String onImageTaskImp() {
		return null;
	}
	@Override
	protected void refreshnMySendMessage(List<MessageForChatEntity> messageList) {
	}
	@Override
	protected void refreshnNewMessage(List<MessageForChatEntity> messageList) {
		// A new buffer, so this list replaces the text shown earlier rather than adding to it.
		sb = new StringBuffer();
		for (int i = 0; i < messageList.size(); i++) {
			if (messageList.get(i).ToId.equals(PushConfigSP.getPushUserId(this))) {
					sb.append("对方<<>>==说:=="+messageList.get(i).Message+"==状态"+messageList.get(i).UserReaded+">>>id=="+messageList.get(i).Id+"\n\n");
					}else{
						sb.append("我方<<>>==说:=="+messageList.get(i).Message+"==状态"+messageList.get(i).UserReaded+">>>id=="+messageList.get(i).Id+"\n\n");
					}
			tv.setText(sb.toString());
		}
	}
	@Override
	protected void refreshnMessageStateChange(MessageForChatEntity message, String msg_id) {
		
		// PushState "2", "0" and "1" map to sending, failed and sent. Any other value leaves tv1
		// unchanged.
		if(message.PushState.equals(String.valueOf(MessageState.SEND_ING))){
			tv1.setText(message.Message+">>>>>>>发送中");
		}else if(message.PushState.equals(String.valueOf(MessageState.SEND_BREAK))){
			tv1.setText(message.Message+">>>>>>>发送失败");
		}else if (message.PushState.equals(String.valueOf(MessageState.SEND_SUCCEED))) {
			tv1.setText(message.Message+">>>>>>>发送成功");
		}
		
	}
	@Override
	protected void changeUI(int dur) {
		
	}
	@Override
	protected void refreshnGetMessageHistory(
			List<MessageForChatEntity> messageList, int newCount) {
		
	}

}
