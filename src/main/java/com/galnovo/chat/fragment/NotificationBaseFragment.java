/*
 * Base for a screen that lists one kind of notification, chosen by the NOTIFICATION_KEY extra of
 * the host activity's intent. onCreate drops the cached list for that key, marks all its stored
 * notifications as read and reloads them into MyNotificationManager.map. onResume marks them read
 * again and registers a receiver, and onPause unregisters it. Matching incoming notifications are
 * saved as read, placed first in the map's list and passed to refreshnNewNotification.
 * getNotificationHistory pages further entries in from the database.
 */
package com.galnovo.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.galnovo.chat.manager.MyNotificationManager;
import com.galnovo.chat.state.NotificationState;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.chat_db.MyNotificationTableHelper;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.NotificationTableHelper;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.List;

public abstract class NotificationBaseFragment  extends Fragment{
	
	private NotificationTableHelper myNotificationTableHelper;
	private MyNotificationTableHelper newMyNotificationTableHelper;
	private String notificatin_key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Sets notificatin_key, which every later step uses as the map key and the action filter.
		initNotificationBaseActivity();
		// Removing the cached list first makes the load below start from the database rather than
		// from entries already in the map.
		MyNotificationManager.map.remove(notificatin_key);
		myNotificationTableHelper = new NotificationTableHelper(getActivity());
		newMyNotificationTableHelper = new MyNotificationTableHelper(getActivity());
		newMyNotificationTableHelper.setReadedForNotificationAction(
				PushConfigSP.getPushUserId(getActivity()), notificatin_key,
				String.valueOf(NotificationState.NOTIFICATION_READ));
		MyNotificationManager.getNotificationEntitys(PushConfigSP.getPushUserId(getActivity()), notificatin_key, myNotificationTableHelper, true);
		getNotificationEntityList();
		super.onCreate(savedInstanceState);
	}

	private void initNotificationBaseActivity() {
		notificatin_key = getActivity().getIntent().getStringExtra(
				ChatUtils.NOTIFICATION_KEY);

		if (notificatin_key == null || "".equals(notificatin_key)) {
			Toast.makeText(getActivity(), "初始化错误...", Toast.LENGTH_SHORT).show();
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent broadcast) {
			if (ChatUtils.NOTIFICATION_ACTION.equals(broadcast.getAction())) {
				NotificationEntity notificationEntity = (NotificationEntity) broadcast
						.getSerializableExtra(ChatUtils.MSG_KEY);
				// Only notifications for the logged-in user and this screen's action are consumed;
				// others pass on to lower-priority receivers.
				if (notificationEntity.ToId.equals(PushConfigSP
						.getPushUserId(getActivity()))
						&& notificationEntity.NotificationAction
								.equals(notificatin_key)) {
					// The entity is marked read because this screen is already showing its action.
					notificationEntity.UserReaded = String
							.valueOf(NotificationState.NOTIFICATION_READ);
					myNotificationTableHelper.updateUserReadStatus(
							notificationEntity.Id,
							notificationEntity.UserReaded);
					MyNotificationManager
							.addFristNotificationEntity(notificationEntity);
					// 刷新UI
					refreshnNewNotification(MyNotificationManager.map
							.get(notificatin_key));
					// Priority 1000 puts this receiver ahead of ChatRecordBaseFragment's 999 one,
					// so aborting here keeps that receiver from also storing the notification as
					// unread.
					this.abortBroadcast();
				}
			}
		}
	};

	protected abstract void refreshnNewNotification(
			List<NotificationEntity> notificationEntities);

	@Override
	public void onDestroy() {
		MyNotificationManager.map.remove(notificatin_key);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		// Marking read again on resume also covers notifications that arrived while the fragment
		// was paused and its receiver unregistered.
		newMyNotificationTableHelper.setReadedForNotificationAction(
				PushConfigSP.getPushUserId(getActivity()), notificatin_key,
				String.valueOf(NotificationState.NOTIFICATION_READ));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ChatUtils.NOTIFICATION_ACTION);
		intentFilter.setPriority(1000);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, intentFilter);
		}
		super.onResume();
	}

	public List<NotificationEntity> getNotificationEntityList() {
		List<NotificationEntity> notificationEntities = MyNotificationManager.getNotificationEntitys(PushConfigSP
				.getPushUserId(getActivity()), notificatin_key,myNotificationTableHelper,true);
		return notificationEntities;
	}

	/**
	 * Uses the Id of the last cached entity as the cursor for queryPage with ChatUtils.page and
	 * appends each result to the map's list before redrawing. It returns true only when a
	 * non-empty page was added; an empty cache, a blank id, or a null or empty page returns false.
	 */
	protected boolean getNotificationHistory() {
		// 读取本地历史记录
		if (MyNotificationManager.map.get(notificatin_key) != null
				&& MyNotificationManager.map.get(notificatin_key).size() != 0) {
			String id = MyNotificationManager.map.get(notificatin_key)
					.get(MyNotificationManager.map.get(notificatin_key).size() - 1).Id;

			if (id != null && !id.equals("")) {
				List<NotificationEntity> notificationEntities = myNotificationTableHelper
						.queryPage(PushConfigSP.getPushUserId(getActivity()),
								id, ChatUtils.page,notificatin_key);

				if (notificationEntities != null) {
					if (notificationEntities.size() != 0) {
						for (NotificationEntity newMessageModel : notificationEntities) {
							MyNotificationManager
									.addNotificationEntity(newMessageModel);
						}
						refreshnNewNotification(MyNotificationManager.map
								.get(notificatin_key));
						return true;
					}
				}
			}
		}
		return false;
	}
}
