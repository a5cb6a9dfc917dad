/*
 * Shows notifications for one action key taken from the launching intent, keeping the per-key list
 * in MyNotificationManager.map current. On create and on every resume it marks that key's
 * notifications read in the database and reloads the latest entries into the map. While resumed, a
 * priority-1000 receiver catches matching notifications, stores them as read, puts them at the
 * front of the list and consumes the broadcast. getNotificationHistory adds further pages keyed by
 * the last listed id, and updateNotificationExtended writes a field to both the table and the
 * cached list. onDestroy drops the key from the map.
 */
package com.galnovo.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.galnovo.chat.manager.MyNotificationManager;
import com.galnovo.chat.state.NotificationState;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.chat_db.MyNotificationTableHelper;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.NotificationTableHelper;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.List;

public abstract class NotificationBaseActivity extends Activity {

	private NotificationTableHelper myNotificationTableHelper;
	private MyNotificationTableHelper newMyNotificationTableHelper;
	/**
	 * Key for both the map entry and the database queries; null or empty only shows a toast, and
	 * setup continues with that value.
	 */
	private String notificatin_key;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initNotificationBaseActivity();
		// Drops any list left for this key so that the load below rebuilds it.
		MyNotificationManager.map.remove(notificatin_key);
		myNotificationTableHelper = new NotificationTableHelper(this);
		newMyNotificationTableHelper = new MyNotificationTableHelper(this);
		// 到达最新的页面 把notificatin_key下未读消息改为已读
		newMyNotificationTableHelper.setReadedForNotificationAction(PushConfigSP.getPushUserId(this), notificatin_key,
				String.valueOf(NotificationState.NOTIFICATION_READ));
		// 获得最新的通知记录
		MyNotificationManager.getNotificationEntitys(PushConfigSP.getPushUserId(this), notificatin_key,
				myNotificationTableHelper, true);
		super.onCreate(savedInstanceState);
	}

	private void initNotificationBaseActivity() {
		notificatin_key = (String) getIntent().getStringExtra(ChatUtils.NOTIFICATION_KEY);
		if (null == notificatin_key || "".equals(notificatin_key))
			Toast.makeText(this, "初始化错误...", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// 删除一条mapList的通知请求队列
		MyNotificationManager.map.remove(notificatin_key);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ChatUtils.NOTIFICATION_ACTION);
		// One above ChatRecordBaseActivity's 999, so matching notifications are handled and
		// aborted here before that receiver can count them.
		intentFilter.setPriority(1000);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		// NotificationBaseActivity 最先响应红点通知，后聊天
		// 到达最新的页面 把notificatin_key下未读消息改为已读
		newMyNotificationTableHelper.setReadedForNotificationAction(PushConfigSP.getPushUserId(this), notificatin_key,
				String.valueOf(NotificationState.NOTIFICATION_READ));
		// update 到最新值
		MyNotificationManager.getNotificationEntitys(PushConfigSP.getPushUserId(this), notificatin_key,
				myNotificationTableHelper, true);
		super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ChatUtils.NOTIFICATION_ACTION.equals(intent.getAction())) {
				NotificationEntity notificationEntity = (NotificationEntity) intent
						.getSerializableExtra(ChatUtils.MSG_KEY);
				if ((notificationEntity.ToId).equals(PushConfigSP.getPushUserId(NotificationBaseActivity.this))) {
					// Notifications for other actions, or when the subclass declines, are left
					// unaborted for lower-priority receivers.
					if (isNotificaton() && notificationEntity.NotificationAction.equals(notificatin_key)) {
						// watch 所有的相同notificationEntity.NotificationAction
						notificationEntity.UserReaded = String.valueOf(NotificationState.NOTIFICATION_READ);
						myNotificationTableHelper.updateUserReadStatus(notificationEntity.Id,
								notificationEntity.UserReaded);
						MyNotificationManager.addFristNotificationEntity(notificationEntity);
						refreshnNewNotification(MyNotificationManager.map.get(notificatin_key));
						// 中断广播
						abortBroadcast();
					}
				}
			}
		}

	};

	/*
	 * 是否接受机器发来的新的通知
	 */
	protected abstract boolean isNotificaton();

	/*
	 * 刷新通知界面UIHandle更新
	 */
	protected abstract void refreshnNewNotification(List<NotificationEntity> notificationEntityList);

	/*
	 * 获得通知列表
	 */
	public List<NotificationEntity> getNotificationEntityList() {
		List<NotificationEntity> list = MyNotificationManager.map.get(notificatin_key);
		return list;
	}

	/**
	 * 获得下一页历史记录 返回是否能获得数据
	 * 
	 * @return
	 */
	protected boolean getNotificationHistory() {
		// With no list or an empty one there is no last id to page from, so no query is made.
		if (null == MyNotificationManager.map.get(notificatin_key)
				|| MyNotificationManager.map.get(notificatin_key).size() == 0)
			return false;
		// 列表中最后一条通知的Id
		String lastMessageId = MyNotificationManager.map.get(notificatin_key)
				.get(MyNotificationManager.map.get(notificatin_key).size() - 1).Id;
		if (null == lastMessageId || lastMessageId.equals(""))
			return false;
		// Asks for up to ChatUtils.page rows for this user and key, anchored at lastMessageId.
		List<NotificationEntity> list = myNotificationTableHelper.queryPage(PushConfigSP.getPushUserId(this),
				lastMessageId, ChatUtils.page, notificatin_key);
		if (null == list)
			return false;
		if (list.size() != 0)// 说明有记录可以读取
		{
			// Each row is added through addNotificationEntity, while live arrivals use
			// addFristNotificationEntity.
			for (NotificationEntity model : list)
				MyNotificationManager.addNotificationEntity(model);
			refreshnNewNotification(MyNotificationManager.map.get(notificatin_key));
			// True only when at least one row was added and the view redrawn; a null or empty page
			// gives false.
			return true;
		} else {
			return false;
		}
	}

	public void updateNotificationExtended(String Id, String NotificationExtended) {
		// A blank id or value returns without touching the table or the list.
		if (null == Id || Id.equals("") || null == NotificationExtended || NotificationExtended.equals(""))
			return;
		myNotificationTableHelper.updateNotificationExtended(Id, NotificationExtended);
		MyNotificationManager.upDataNotificationEntity(notificatin_key, Id, NotificationExtended);
		// The subclass gets the list that upDataNotificationEntity returns for this key.
		refreshnNewNotification(MyNotificationManager.upDataNotificationEntity(notificatin_key, Id, NotificationExtended));
	}

	public String getNotificatin_key() {
		return notificatin_key;
	}

	/**
	 * Changes only the key used for later lookups; it neither reloads nor re-marks anything as
	 * read.
	 */
	public void setNotificatin_key(String notificatin_key) {
		this.notificatin_key = notificatin_key;
	}

}
