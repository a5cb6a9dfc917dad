/*
 * Start screen of the push demo: it pre-fills the app key and user id fields from the stored push
 * configuration. onClickEvent branches on the clicked view's id. Connect saves the typed key and
 * id and then asks PushConnectService to reconnect. Close asks the service to quit, and the chat
 * button opens ChatActivity for the typed receiver id. Views with the literal ids 11 and 22 send a
 * sample notification or chat message to the configured server over HTTP.
 */
package com.galnovo.push.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galnovo.push.AppGlobal;
import com.galnovo.push.R;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.PushConnectService;
import com.galnovo.push.mina.PushMessageForChat;
import com.galnovo.push.mina.PushNotification;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;

public class MainActivity extends Activity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		RZLog.i("MainActivity", "onCreate()", "");
		
		// Keeps the soft keyboard hidden when the screen opens even though it starts with editable
		// fields.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_main);
		
		// An empty stored value leaves the field's layout text unchanged.
		if (!AppGlobal.isEmptyStr(PushConfigSP.getPushAppKey(this)))
		{
			((EditText) findViewById(R.id.editTextAppKey)).setText(PushConfigSP.getPushAppKey(this));
		}
		
		if (!AppGlobal.isEmptyStr(PushConfigSP.getPushUserId(this)))
		{
			((EditText) findViewById(R.id.editTextUserId)).setText(PushConfigSP.getPushUserId(this));
			((EditText) findViewById(R.id.editTextReceiverId)).setText(PushConfigSP.getPushUserId(this));
		}
	}
	
	/**
	 * Every branch is wrapped in one try block; any exception is only printed and the click does
	 * nothing further.
	 */
	public void onClickEvent(View aView)
	{
		try
		{
			if (aView.getId() == R.id.buttonConnect)
			{
				String myAppKey = ((EditText) findViewById(R.id.editTextAppKey)).getText().toString();
				String myUserId = ((EditText) findViewById(R.id.editTextUserId)).getText().toString();
				
				// Saved before the service starts, so the reconnect reads the newly typed key and
				// id.
				PushConfigSP.setPushKey(this, myAppKey, myUserId);
				
				Intent newIntent = new Intent();
				newIntent.setClass(MainActivity.this, PushConnectService.class);
				// The service tells reconnect from quit only by this action string, which must
				// match what it checks.
				newIntent.setAction("apns.action.ReConnectService");
				startService(newIntent);
			}
			else if (aView.getId() == R.id.buttonClose)
			{
				Intent newIntent = new Intent();
				newIntent.setClass(MainActivity.this, PushConnectService.class);
				newIntent.setAction("apns.action.QuitService");
				startService(newIntent);
			}
			else if (aView.getId() == R.id.buttonToChat)
			{
				Intent intent = new Intent();
				String receiverId = ((EditText) findViewById(R.id.editTextReceiverId)).getText().toString();
				// The key must match the "receiverId" extra that ChatActivity reads in onCreate.
				intent.putExtra("receiverId", receiverId);
				intent.setClass(MainActivity.this, ChatActivity.class);
				
				startActivity(intent);
			}
			else if (aView.getId() == 11)
			{
				NotificationEntity pnEntity = new NotificationEntity();
				pnEntity.ExpireTime = "";
				pnEntity.AppKey = PushConfigSP.getPushAppKey(this);
				pnEntity.FromId = PushConfigSP.getPushUserId(this);
				pnEntity.FromInfo = "123";
				pnEntity.ToId = ((EditText) findViewById(R.id.editTextReceiverId)).getText().toString();
				pnEntity.ToInfo = "456";
				pnEntity.GroupId = "";
				pnEntity.GroupInfo = "";
				pnEntity.NotificationTitle = "httpTitle通知标题";
				pnEntity.NotificationDescription = "httpDescription通知描述";
				pnEntity.NotificationAction = "httpAction通知的触发行为";
				pnEntity.NotificationExtended = "httpExtended扩展";
				
				PushNotification pn = new PushNotification();
				// The URL is built from the stored server IP and HTTP port, and the request runs
				// on the calling thread.
				pn.httpJson("http://" + PushConfigSP.getPushServerIP(this) + ":" + PushConfigSP.getPushHttpPort(this)
						+ "/AnPushNotificationService/PushNotification", pnEntity);
			}
			else if (aView.getId() == 22)
			{
				MessageForChatEntity pnEntity = new MessageForChatEntity();
				pnEntity.AppKey = PushConfigSP.getPushAppKey(this);
				pnEntity.FromId = PushConfigSP.getPushUserId(this);
				pnEntity.FromInfo = "456送用户姓名";
				pnEntity.ToId = ((EditText) findViewById(R.id.editTextReceiverId)).getText().toString();
				pnEntity.ToInfo = "000接受用户姓名";
				pnEntity.GroupId = "";
				pnEntity.GroupInfo = "";
				pnEntity.MessageType = "aaa消息类型";
				pnEntity.Message = "bbb消息内容";
				
				PushMessageForChat pn = new PushMessageForChat();
				// Same address scheme as the notification branch, with only the final service path
				// differing.
				pn.httpJson("http://" + PushConfigSP.getPushServerIP(this) + ":" + PushConfigSP.getPushHttpPort(this)
						+ "/AnPushNotificationService/PushMessageForChat", pnEntity);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
}
