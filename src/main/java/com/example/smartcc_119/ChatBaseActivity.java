/*
 * Builds on PrivateChatBaseActivity to give each chat screen a preferences editor, a one-time
 * connectivity check and a styled dialog, all created in onCreate. While the activity is resumed,
 * a receiver for Constants.New_TI_ACTION logs the member out and offers a way back to
 * LoginActivity. The chat and media callbacks required by the parent do nothing here:
 * onStartMediaImp returns false and onImageTaskImp returns null.
 */
package com.example.smartcc_119;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.example.smartcc_119.custom.CustomDialog;
import com.example.smartcc_119.info.Constants;
import com.example.smartcc_119.model.MemberInfoModel;
import com.example.smartcc_119.net.ConnectionDetector;
import com.galnovo.chat.PrivateChatBaseActivity;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.List;

/**
 * <h1>这个类的相关功能是由mina服务器提供的</h1>
 */
public class ChatBaseActivity extends PrivateChatBaseActivity {
	public ConnectionDetector cd;
	public Boolean isInternetPresent = false;
	public SharedPreferences.Editor shared_editor;
	public Resources resource;
	public String pkgName;
	public CustomDialog customDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shared_editor = getSharedPreferences("data", Context.MODE_PRIVATE)
				.edit();
		cd = new ConnectionDetector(getApplicationContext());
		// 获取网络状态
		isInternetPresent = cd.isConnectingToInternet();
		resource = getResources();
		pkgName = getPackageName();
		// The dialog style is looked up by name at runtime. getIdentifier returns 0 if the package
		// has no style called MyDialog.
		customDialog = new CustomDialog(this, resource.getIdentifier("MyDialog",
				"style", pkgName));
	}

	/**
	 * <h1>查看在其他设备上是否登录，监听mina： 1、踢出用户</h1>
	 */
	private BroadcastReceiver it_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			customDialog.showDialog("提示", "您的账号在其它设备上登录...", "确定", "取消",
					false);
			customDialog.setCancelable(false);
			// The stored member data and login flag are cleared as soon as the broadcast arrives,
			// before the user presses anything. Because the dialog cannot be cancelled, its sure
			// button is the way forward.
			shared_editor.putString("member_info", "");
			shared_editor.putInt("isLogin", 0);
			shared_editor.commit();
			MyApplication.setMember_info(new MemberInfoModel());
			customDialog.getSureBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
					ChatBaseActivity.this.finish();
				}
			});
		}
	};

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.New_TI_ACTION);
		// On Android 13 and later, registerReceiver requires an export flag. RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts sent from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(it_receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(it_receiver, filter);
		}
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Registering in onResume and unregistering in onPause keeps the calls paired, so a
		// broadcast that arrives while the activity is paused is not received here.
		unregisterReceiver(it_receiver);
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chat_base, menu);
		return true;
	}

	@Override
	protected void changeUI(int duration) {
	}

	@Override
	protected void onPlayCompletedImp() {
	}

	@Override
	protected void onPlayErrorImp() {
	}

	@Override
	protected void refreshnGetMessageHistory(List<MessageForChatEntity> messageList,
											 int newCount) {
	}

	@Override
	protected void refreshnMessageStateChange(MessageForChatEntity message,
											  String msg_id) {
	}

	@Override
	protected void refreshnMySendMessage(List<MessageForChatEntity> messageList) {
	}

	@Override
	protected void refreshnNewMessage(List<MessageForChatEntity> messageList) {
	}

	@Override
	protected boolean onStartMediaImp() {
		return false;
	}

	@Override
	protected String onImageTaskImp() {
		return null;
	}
}
