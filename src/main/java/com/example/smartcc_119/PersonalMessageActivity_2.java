/*
 * Shows a one-to-one chat screen. The peer's JSON descriptor arrives in the ChatUtils.ToInfo
 * intent extra and supplies the title, and the first messages come from getChatList() and are
 * shown through PersonalMessage_2Adapter. Sending, history loading and incoming messages are
 * handled by ChatBaseActivity, which reports back through the refreshn* callbacks. Those callbacks
 * only ask an existing adapter to redraw, so the list passed to them is used only when no adapter
 * exists yet. Pulling the list down goes through the handler to getMessageHistory().
 */
package com.example.smartcc_119;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.smartcc_119.adapter.PersonalMessage_2Adapter;
import com.example.smartcc_119.fragment.FragmentChangeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMessageActivity_2 extends ChatBaseActivity{
	private Button left_bt,right_bt,send_massage_but;
	private TextView title_tv;
	InputMethodManager imm;	
	private PullToRefreshListView mPullRefreshListView;
	private PersonalMessage_2Adapter personalMessageAdapter;
	private EditText massage_content_editText;
	private ListView activity_personal_listView;
	private String FromInfo="";
	private List<MessageForChatEntity> myChatList;
	private String  msg_content;
	public Context mContext;
	private FinalBitmap fb; 

	/**
	 * This handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views. The only code it handles is what 0, which the
	 * pull-down listener posts; it loads history and then closes the refresh spinner.
	 */
	Handler handler = new Handler()
	{
	    public void handleMessage(Message msg) 
	    {
	        switch(msg.what)
	        {
	        case 0:
	        	getMessageHistory();
	    		mPullRefreshListView.onRefreshComplete();
	        }
	        super.handleMessage(msg);
	    }
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_message_activity_2);
		mContext = this;
		fb = FinalBitmap.create(this);
		imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		left_bt=(Button)findViewById(R.id.title_left_btn);
		right_bt=(Button)findViewById(R.id.title_right_btn);
		title_tv=(TextView)findViewById(R.id.title_textview);
		left_bt.setBackgroundResource(R.drawable.nav_return_left);
		right_bt.setVisibility(View.GONE);

		// FromInfo falls back to an empty value when the extra is missing or empty. If it does not
		// parse as a JSON object with a "name" key, the exception is caught and the title keeps
		// its layout text.
		FromInfo = getIntent().getStringExtra(ChatUtils.ToInfo)!=null&&!"".equals(getIntent().getStringExtra(ChatUtils.ToInfo))?getIntent().getStringExtra(ChatUtils.ToInfo):"";
		JSONObject ToInfoJo;
		try {
			ToInfoJo = new JSONObject(FromInfo);
			title_tv.setText(ToInfoJo.getString("name"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.activity_personal_listView);
		// Only pulling from the top is enabled, so the pull-up callback below just ends any
		// refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		activity_personal_listView=mPullRefreshListView.getRefreshableView();
		massage_content_editText=(EditText)findViewById(R.id.massage_content_editText);
		send_massage_but=(Button)findViewById(R.id.send_massage_but);
		left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPullRefreshListView.onRefreshComplete();
			}
		});
		send_massage_but.setOnClickListener(new View.OnClickListener() { 

			@Override
			public void onClick(View v) {
				// The text is trimmed before the emptiness test, so input made only of whitespace
				// sends nothing.
				if(massage_content_editText.getText().toString().trim()!=null &&!"".equals(massage_content_editText.getText().toString().trim())){
					try{
						// cd, customDialog and isInternetPresent come from the base class. When
						// offline, nothing is sent: the dialog's confirm button opens the system
						// wireless settings and its cancel button only closes the dialog.
						isInternetPresent = cd.isConnectingToInternet();
						if (!isInternetPresent) {
							customDialog.showDialog("提示", "请检查网络！", "确定", "取消", true);
							customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
									startActivity(intent);
								}
							});
							customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss(); 
								}
							});
						} else {
							// The input box is not cleared here; refreshnMySendMessage clears it
							// once the base class reports the sent message.
							sendMessage(massage_content_editText.getText().toString().trim());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		});
	
		// Once this adapter exists, the refreshn* callbacks only notify it, so the list returned
		// here is the one the screen keeps showing.
		myChatList = getChatList();
		personalMessageAdapter = new PersonalMessage_2Adapter(this,fb,myChatList);
		activity_personal_listView.setAdapter(personalMessageAdapter); 
		personalMessageAdapter.notifyDataSetChanged();
		massage_content_editText.setText("");
		// Selecting position count scrolls the list to its end so the newest message is visible;
		// for 12 messages it selects 12.
		int count = personalMessageAdapter.getCount();
		activity_personal_listView.setSelection(count);  
	}

	@Override
	protected void changeUI(int notifyType) {
	}

	@Override
	protected void refreshnNewMessage(List<MessageForChatEntity> moreMessageList) {
		if(personalMessageAdapter!=null){
			personalMessageAdapter.notifyDataSetChanged();
			int count = personalMessageAdapter.getCount();
			activity_personal_listView.setSelection(count);  
		}else{
			personalMessageAdapter=new PersonalMessage_2Adapter(this,fb, moreMessageList);
			activity_personal_listView.setAdapter(personalMessageAdapter); 
		}
	}

	@Override
	protected void refreshnMessageStateChange(MessageForChatEntity newMessage,String msg_id) {
		
	}

	/**
	 * Any touch-down hides the soft keyboard of the focused view. The event is then dispatched as
	 * usual, so taps still reach their targets.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();   
			if (v != null) 
			{
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * After a send this clears the input and jumps to the newest entry; the passed list seeds a
	 * new adapter only when none exists.
	 */
	@Override
	protected void refreshnMySendMessage(List<MessageForChatEntity> myChatLists) {
		massage_content_editText.setText("");
		if(personalMessageAdapter!=null){
			personalMessageAdapter.notifyDataSetChanged();
			massage_content_editText.setText("");
			int count = personalMessageAdapter.getCount();
			activity_personal_listView.setSelection(count); 
		}else{
			personalMessageAdapter=new PersonalMessage_2Adapter(this,fb,  myChatLists);
			activity_personal_listView.setAdapter(personalMessageAdapter); 
		}
	}

	/**
	 * Unlike the other callbacks, loading history does not move the selection, so older messages
	 * appear without a jump to the end.
	 */
	@Override
	protected void refreshnGetMessageHistory(List<MessageForChatEntity> myChatLists,int newMsgCount) {
		if(personalMessageAdapter!=null){
			personalMessageAdapter.notifyDataSetChanged();
		}else{
			personalMessageAdapter=new PersonalMessage_2Adapter(this,fb, myChatLists);
			activity_personal_listView.setAdapter(personalMessageAdapter); 
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Only the first back release is handled. When the screen was opened with the "target"
		// extra equal to "Notification", it starts FragmentChangeActivity before finishing;
		// otherwise it just finishes. Both paths return false, and every other key goes to the
		// superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if("Notification".equals(this.getIntent().getStringExtra("target"))){
				Intent intent = new Intent(this,FragmentChangeActivity.class);
				startActivity(intent);
				finish();
				return false;
			}else{
				finish();
				return false;
			}
			
		} else{
			return super.onKeyUp(keyCode, event); 
		}
	
		
	}
	
	
}
