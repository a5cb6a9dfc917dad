/*
 * Abstract receiver for the ordered broadcasts sent by ChatPushBroadcastReceiver. For a
 * notification or chat message it first checks that the item is addressed to the current push
 * user. A notification goes to MyNotificationManager. A chat message is first written to the
 * chat-record table and, if that works, added to the in-memory managers. Subclasses supply the
 * three hooks that show notifications and react to a sign-on elsewhere. When an item belongs to
 * the current user the broadcast is aborted, so lower-priority receivers never see it; items for
 * other users pass on.
 */
package com.galnovo.chat.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galnovo.chat.chat_record_db.ChatRecordDao;
import com.galnovo.chat.chat_record_db.ChatRecordDaoImp;
import com.galnovo.chat.chat_record_db.ChatRecordModel;
import com.galnovo.chat.manager.ChatManager;
import com.galnovo.chat.manager.ChatRecordManager;
import com.galnovo.chat.manager.MyNotificationManager;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.NotificationTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;

public abstract class NotificationBroadcastReceiver extends BroadcastReceiver {

	private NotificationTableHelper myNotificationTableHelper;
	private ChatRecordDao chatRecordDao;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Both helpers are rebuilt for each delivery from the context passed in.
		myNotificationTableHelper = new NotificationTableHelper(context);
		chatRecordDao = new ChatRecordDaoImp(context);
		if (intent.getAction().equals(ChatUtils.NOTIFICATION_ACTION)) {
			NotificationEntity notificationEntity = (NotificationEntity) intent
					.getSerializableExtra(ChatUtils.MSG_KEY);
			// Handled only when addressed to the current user and its Id, parsed as an integer, is
			// zero or more.
			if (notificationEntity.ToId.equals(PushConfigSP
					.getPushUserId(context))
					&& Integer.valueOf(notificationEntity.Id) >= 0) {
				MyNotificationManager.addNotificationEntity(notificationEntity);
				showMyNotification(context, notificationEntity);
				abortBroadcast(); // 中断广播传递
			}

		} else if (intent.getAction().equals(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION)) {
			MessageForChatEntity message = (MessageForChatEntity) intent.getSerializableExtra(ChatUtils.MSG_KEY);
			if (message.ToId.equals(PushConfigSP.getPushUserId(context))) {

				if (chatRecordDao != null) {
					chatRecordDao = new ChatRecordDaoImp(context);
				}
				// isMe is false, so the sender stays fromId and the row is keyed by sender and
				// recipient.
				ChatRecordModel chatRecordModel = chatRecordDao
						.addNewChatRecord(message, false);
				// 数据库插入失败
				if (chatRecordModel.getId() == -1 || chatRecordModel.getId() == 0) {

					// On a failed write nothing is shown, yet the broadcast is still aborted
					// below.
					Log.d("db", "数据库插入失败");
				} else {
					ChatRecordManager.addChatRecord(chatRecordModel);
					ChatManager.addChatEntity(message);
					showChatNotification(context, message);
				}
				abortBroadcast(); // 中断广播传递
			}
		} else if (intent.getAction().equals(ChatUtils.SINGLESIGNON)) {
			// The sign-on broadcast is not aborted, so every receiver of it runs.
			singleSignOnImp(context, intent);
		}

	}

	protected abstract void singleSignOnImp(Context context, Intent intent);

	protected abstract void showMyNotification(Context context,
			NotificationEntity notificationEntity);

	protected abstract void showChatNotification(Context context,
			MessageForChatEntity message);

}
