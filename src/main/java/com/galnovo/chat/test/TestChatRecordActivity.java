/*
 * Test screen that prints each chat record's toString() into one TextView and turns off every
 * option flag in the base class.
 */
package com.galnovo.chat.test;

import android.os.Bundle;
import android.widget.TextView;

import com.galnovo.chat.ChatRecordBaseActivity;
import com.galnovo.chat.R;
import com.galnovo.chat.chat_record_db.ChatRecordModel;

import java.util.List;

public class TestChatRecordActivity extends ChatRecordBaseActivity {
	private StringBuffer sb;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_record_activtiy);
		tv=(TextView) findViewById(R.id.textView1);
		
	}
	
	
	
	@Override
	protected void refreshnChatRecordView(
			List<ChatRecordModel> chatRecordList) {
		// Rebuilt on each refresh, so only the latest list is shown.
		sb = new StringBuffer();
		for (int i = 0; i < chatRecordList.size(); i++) {
			sb.append(chatRecordList.get(i).toString()		
					+ "\n\t");
		}
		tv.setText(sb.toString());
	}
	/**
	 * All three flags return false, switching these base-class behaviors off for this screen.
	 */
	@Override
	protected boolean isChatRecord() {
		return false;
	}
	@Override
	protected boolean isNotification() {
		return false;
	}
	@Override
	protected boolean isAbortBroadcastNotification() {
		return false;
	}
	@Override
	protected void refreshNotificationCount() {
		
	}

}
