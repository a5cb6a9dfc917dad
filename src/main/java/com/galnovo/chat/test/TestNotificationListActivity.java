/*
 * Test screen built on NotificationBaseActivity. It prints stored notifications as text and
 * fetches history when the button is pressed. New notifications replace the shown text.
 */
package com.galnovo.chat.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovo.chat.NotificationBaseActivity;
import com.galnovo.chat.R;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.List;

public class TestNotificationListActivity extends NotificationBaseActivity {
	private StringBuffer sb;
	private TextView tv;
	private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_notification);
		tv=(TextView) findViewById(R.id.textView1);
		btn=(Button) findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNotificationHistory();
			}
		});
		sb = new StringBuffer();
		List<NotificationEntity> mylist=getNotificationEntityList();
		
		// An empty list sets the view to an empty string.
		for (NotificationEntity model : mylist) {
			sb.append(model.toString()		
					+ "\n\t");
		}
		tv.setText(sb.toString());
	}
	@Override
	protected boolean isNotificaton() {
		// Returns true, so this screen enables the base class's notification mode.
		return true;
	}
	@Override
	protected void refreshnNewNotification(
			List<NotificationEntity> notificationList) {
		// Starts from an empty buffer, so earlier entries are dropped from the view.
		sb = new StringBuffer();
			for (NotificationEntity model : notificationList) {
				sb.append(model.toString()+"\n\t");
			}
			tv.setText(sb.toString());
	}
}
