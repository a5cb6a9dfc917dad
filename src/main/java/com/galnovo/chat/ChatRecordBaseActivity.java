/*
 * Keeps the shared chat-record list in ChatRecordManager in step with incoming ordered broadcasts
 * and hands updated lists to subclass hooks. onCreate reads the push user id, builds the DAO and
 * notification table helper, and loads the latest records. onResume registers the receiver and
 * redraws from the pool, and onPause unregisters it. The receiver stores chat messages addressed
 * to the current user. For notifications it either only refreshes the count or marks them unread,
 * queues them and consumes the broadcast, depending on the subclass. onDestroy empties the shared
 * pool.
 */
package com.galnovo.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galnovo.chat.chat_record_db.ChatRecordDao;
import com.galnovo.chat.chat_record_db.ChatRecordDaoImp;
import com.galnovo.chat.chat_record_db.ChatRecordModel;
import com.galnovo.chat.manager.ChatRecordManager;
import com.galnovo.chat.manager.MyNotificationManager;
import com.galnovo.chat.state.NotificationState;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.NotificationTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.util.List;

public abstract class ChatRecordBaseActivity extends Activity {

	/**
	 * Current push user id, matched against each incoming message's ToId; when empty, a toast is
	 * shown but setup still continues.
	 */
	private String FromId;
	private ChatRecordDao chatRecordDao;
	private NotificationTableHelper myNotificationTableHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the getMessages call below, which reads FromId.
		initChatRecordView();
		chatRecordDao = new ChatRecordDaoImp(this);
		myNotificationTableHelper = new NotificationTableHelper(this);
		ChatRecordManager.getMessages(FromId, chatRecordDao);// 获取最新的聊天记录
		super.onCreate(savedInstanceState);
	}

	private void initChatRecordView() {
		FromId = PushConfigSP.getPushUserId(this);
		if (null==FromId||"".equals(FromId))
		{
			Toast.makeText(this, "初始化错误...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the shared pool also empties the list that getChatRecordList returns.
		ChatRecordManager.chatRecord_pool.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The receiver is registered only in onResume, so each pause unregisters exactly what the
		// previous resume registered.
		unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION);
		intentFilter.addAction(ChatUtils.NOTIFICATION_ACTION);
		// In an ordered broadcast, higher priority runs first; NotificationBaseActivity uses 1000,
		// so it sees notifications before this receiver does.
		intentFilter.setPriority(999);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 the receiver must declare its export state; RECEIVER_NOT_EXPORTED
			// accepts only broadcasts from this app.
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		// Redraws from the pool so that records added while paused are shown.
		refreshnChatRecordView(ChatRecordManager.chatRecord_pool);
		super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 处理聊天记录
			if (ChatUtils.PRIVATE_NEW_MESSAGE_ACTION.equals(intent.getAction())) {
				if (isChatRecord()) {
					MessageForChatEntity entity = (MessageForChatEntity) intent
							.getSerializableExtra(ChatUtils.MSG_KEY);
					// Messages for another user are neither stored nor aborted, so lower-priority
					// receivers still get them.
					if ((entity.ToId).equals(FromId)) {
						ChatRecordModel model = chatRecordDao.addNewChatRecord(entity, false);
						// An id of -1 or 0 is treated as a failed insert: the pool is left alone,
						// but the broadcast is still aborted below.
						if (model.getId() == -1 || model.getId() == 0) {
							Log.d("db", "数据库插入失败");
						} else {
							// addChatRecord returns the updated pool, which goes straight to the
							// subclass redraw.
							refreshnChatRecordView(ChatRecordManager.addChatRecord(model));
						}
						// 中断广播
						abortBroadcast();
					}
				}
			}
			// 处理通知
			else if (ChatUtils.NOTIFICATION_ACTION.equals(intent.getAction())) {
				if (isNotification()) {
					NotificationEntity notificationEntity = (NotificationEntity) intent
							.getSerializableExtra(ChatUtils.MSG_KEY);
					// Re-reads the user id from preferences rather than using FromId.
					if ((notificationEntity.ToId).equals(PushConfigSP.getPushUserId(ChatRecordBaseActivity.this))) {
						// Without abort, only the badge count is refreshed and the broadcast
						// continues to lower-priority receivers.
						if (!isAbortBroadcastNotification()) {
							refreshNotificationCount();
						} else {
							// The notification is kept as unread, written to the table and put at
							// the front of the manager's list before the count is refreshed.
							notificationEntity.UserReaded = String.valueOf(NotificationState.NOTIFICATION_UNREAD);
							myNotificationTableHelper.updateUserReadStatus(notificationEntity.Id,
									notificationEntity.UserReaded);
							MyNotificationManager.addFristNotificationEntity(notificationEntity);
							refreshNotificationCount();
							// 中断广播
							abortBroadcast();
						}
					}
				}
			}
		}

	};

	/*
	 * 是否接受机器发来的新的消息
	 */
	protected abstract boolean isChatRecord();

	/*
	 * 是否接受机器发来的新的通知
	 */
	protected abstract boolean isNotification();

	/*
	 * 是否中断机器发来的通知
	 */
	protected abstract boolean isAbortBroadcastNotification();

	/*
	 * 刷新聊天界面UIHandle
	 */
	protected abstract void refreshnChatRecordView(List<ChatRecordModel> chatRecordDaoList);

	/*
	 * 刷新新通知UiHandle
	 */
	protected abstract void refreshNotificationCount();

	public ChatRecordDao getChatRecordDao() {
		return chatRecordDao;
	}

	public void setChatRecordDao(ChatRecordDao chatRecordDao) {
		this.chatRecordDao = chatRecordDao;
	}

	// 获得聊天记录列表
	public List<ChatRecordModel> getChatRecordList() {
		return ChatRecordManager.chatRecord_pool;
	}

	/**
	 * 获得未读通知数
	 */
	protected int getNotificationCount(String notificationAction) throws Exception {
		// Counts this user's unread notifications for one action; any exception from ChatUtils
		// propagates to the caller.
		return ChatUtils.getNotificationCountByReadStatus(this, FromId, notificationAction,
				String.valueOf(NotificationState.NOTIFICATION_UNREAD));
	}

	/**
	 * 根据notificationAction获得最后一次通知
	 * 
	 * @param notificationAction
	 * @return
	 */
	public NotificationEntity getLastNotificationEntity(String notificationAction) {
		return ChatUtils.queryLastNotificationEntity(this, FromId, notificationAction);
	}

	/**
	 * 从数据库中和队列中删除数据,并返回删除之后的列表
	 */
	public List<ChatRecordModel> deleteChatRecord(String chatRecordModelId) {
		// Returns the list left after removal without redrawing; deleteChatRecordRefreshn does the
		// same and also redraws.
		return ChatRecordManager.removeChatRecord(chatRecordModelId, this);
	}

	/**
	 * 删除记录并立即取出新记录，刷新UI
	 * 
	 * @param chatRecordModelId
	 */
	public void deleteChatRecordRefreshn(String chatRecordModelId) {
		refreshnChatRecordView(ChatRecordManager.removeChatRecord(chatRecordModelId, this));
	}

}
