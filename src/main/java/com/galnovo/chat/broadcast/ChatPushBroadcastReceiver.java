/*
 * Stores incoming push notifications and chat messages in local tables and rebroadcasts each
 * stored item inside this app as an ordered broadcast. onReceive creates the table helpers and
 * keeps the context before handing the intent to the parent receiver, and the overridden hooks
 * below rely on those fields. Notifications, text messages and image messages are marked unread
 * and inserted at once. Audio messages are first downloaded on a background task and stored when
 * the file arrives. A broadcast carries the entity, with its new row id, under ChatUtils.MSG_KEY,
 * and is sent only when the insert returned an id of zero or more; other message types are
 * dropped.
 */
package com.galnovo.chat.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.galnovo.chat.download.DowloaderAudio;
import com.galnovo.chat.download.DowloaderImage;
import com.galnovo.chat.state.MessageState;
import com.galnovo.chat.state.NotificationState;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.broadcast.PushBroadcastReceiver;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.db.NotificationTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.io.File;

public class ChatPushBroadcastReceiver extends PushBroadcastReceiver {

	/**
	 * Rebuilt on every onReceive, so the helpers are always tied to the context of the latest
	 * delivery.
	 */
	private MessageForChatTableHelper myMessageForChatTableHelper;
	private NotificationTableHelper myNotificationTableHelper;
	/**
	 * Kept for the audio task, whose onPostExecute has no context parameter of its own.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		myMessageForChatTableHelper = new MessageForChatTableHelper(context);
		myNotificationTableHelper = new NotificationTableHelper(context);
		this.context = context;
		// Runs after the fields are set, so any hook reached from the parent's handling finds the
		// helpers ready.
		super.onReceive(context, intent);
	}

	/**
	 * 当有人在其他地方登录的时候
	 */
	@Override
	protected void singleSignOn(Context context) {
		// setPackage limits the sign-on broadcast to receivers in this app's own package.
		Intent i = new Intent(ChatUtils.SINGLESIGNON);
		i.setPackage(context.getPackageName());
		context.sendBroadcast(i);
	}

	@Override
	@SuppressWarnings("static-access")
	protected void pushNotification(Context context,
			NotificationEntity notificationEntity) {
		// Marked unread before the insert so the stored row and the broadcast copy carry the same
		// state.
		notificationEntity.UserReaded = String
				.valueOf(NotificationState.NOTIFICATION_UNREAD);
		long id = myNotificationTableHelper.insert(notificationEntity);
		// 如果插入数据库成功，发出广播
		if (id >= 0) {
			// The row id is written back because NotificationBroadcastReceiver parses Id and only
			// shows the item when it is zero or more.
			notificationEntity.Id = String.valueOf(id);
			// Sent ordered so a higher-priority receiver can handle it and call abortBroadcast,
			// which stops delivery to the rest.
			Intent i = new Intent(ChatUtils.NOTIFICATION_ACTION);
			i.setPackage(context.getPackageName());
			i.putExtra(ChatUtils.MSG_KEY, notificationEntity);
			// 发出有序广播
			context.sendOrderedBroadcast(i, null);
		}
	}

	@Override
	@SuppressWarnings("static-access")
	protected void pushMessageForChat(Context context,
			MessageForChatEntity messageForChatEntity) {
		// Text messages count as already delivered (SEND_SUCCEED) and unread; the same
		// insert-then-broadcast steps follow.
		if (messageForChatEntity.MessageType.equals("text")) {
			messageForChatEntity.PushState = String
					.valueOf(MessageState.SEND_SUCCEED);
			messageForChatEntity.UserReaded = String
					.valueOf(MessageState.MESSAGE_UNREAD);
			long id = myMessageForChatTableHelper.insert(messageForChatEntity);

			// 如果插入数据库成功，发出广播
			if (id >= 0) {
				messageForChatEntity.Id = String.valueOf(id);
				Intent i = new Intent(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION);
				i.setPackage(context.getPackageName());
				i.putExtra(ChatUtils.MSG_KEY, messageForChatEntity);
				// 发出有序广播
				context.sendOrderedBroadcast(i, null);
			}
		} else if (messageForChatEntity.MessageType.equals("file/audio")) {
			// A new task is needed for each message because an AsyncTask can run only once. The
			// download runs off the main thread, and the broadcast is kept open until it is stored.
			DownAudioAsyncTask task = new DownAudioAsyncTask();
			// goAsync exists only from Honeycomb on; on older systems pendingResult stays null and
			// onPostExecute skips finish.
			task.pendingResult = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? goAsync() : null;
			task.execute(messageForChatEntity);
		} else if (messageForChatEntity.MessageType.equals("file/image")) {
			// Image messages are stored straight away with their FileUrl; no download runs and no
			// local FilePath is set here.
			messageForChatEntity.PushState = String
					.valueOf(MessageState.SEND_SUCCEED);
			messageForChatEntity.UserReaded = String
					.valueOf(MessageState.MESSAGE_UNREAD);
			long id = myMessageForChatTableHelper.insert(messageForChatEntity);
			// 如果插入数据库成功，发出广播
			if (id >= 0) {
				messageForChatEntity.Id = String.valueOf(id);
				Intent i = new Intent(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION);
				i.setPackage(context.getPackageName());
				i.putExtra(ChatUtils.MSG_KEY, messageForChatEntity);
				// 发出有序广播
				context.sendOrderedBroadcast(i, null);
			}
		}
	}

	/**
	 * 下载语音信息
	 * 
	 */
	class DownAudioAsyncTask extends AsyncTask<MessageForChatEntity, String, File> {
		/**
		 * Captured in doInBackground so that onPostExecute, on the main thread, can fill in and
		 * store the same entity.
		 */
		private MessageForChatEntity messageForChatEntity;
		/**
		 * Null when goAsync was not called; otherwise it must be finished once the message has
		 * been handled.
		 */
		private PendingResult pendingResult;

		@Override
		protected File doInBackground(MessageForChatEntity... params) {
			messageForChatEntity = params[0];
			// Runs off the main thread; a null file leaves the message unstored.
			return new DowloaderAudio().downLoad(messageForChatEntity.FileUrl);
		}

		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(File result) {
			// A null file means nothing is stored or broadcast, but the pending result is still
			// finished below.
			if (result == null) {

			} else {
				messageForChatEntity.PushState = String
						.valueOf(MessageState.SEND_SUCCEED);
				messageForChatEntity.UserReaded = String
						.valueOf(MessageState.MESSAGE_UNREAD);
				// The absolute path of the downloaded file is stored so the row points at the
				// local copy.
				messageForChatEntity.FilePath = result.getAbsolutePath();
				long id = myMessageForChatTableHelper
						.insert(messageForChatEntity);
				// 如果插入数据库成功，发出广播
				if (id < 0) {

				} else {
					messageForChatEntity.Id = String.valueOf(id);
					Intent i = new Intent(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION);
					i.setPackage(context.getPackageName());
					i.putExtra(ChatUtils.MSG_KEY, messageForChatEntity);
					// 发出有序广播
					context.sendOrderedBroadcast(i, null);
				}
			}
			// Reached on every path, including a failed download or a failed insert, so the held
			// broadcast is always released.
			if (pendingResult != null) {
				pendingResult.finish();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 下载图片信息
	 * 
	 */
	class DownImageAsyncTask extends
			AsyncTask<MessageForChatEntity, String, File> {

		/**
		 * Follows the same steps as the audio task but uses the image downloader and holds no
		 * pending result.
		 */
		private MessageForChatEntity messageForChatEntity;

		@Override
		protected File doInBackground(MessageForChatEntity... params) {
			messageForChatEntity = params[0];
			return new DowloaderImage().downLoad(messageForChatEntity.FileUrl);
		}

		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(File result) {
			if (result == null) {

			} else {
				messageForChatEntity.PushState = String
						.valueOf(MessageState.SEND_SUCCEED);
				messageForChatEntity.UserReaded = String
						.valueOf(MessageState.MESSAGE_UNREAD);
				// Stores the local path of the downloaded image in the row.
				messageForChatEntity.FilePath = result.getAbsolutePath();
				long id = myMessageForChatTableHelper
						.insert(messageForChatEntity);
				// 如果插入数据库成功，发出广播
				if (id < 0) {

				} else {
					messageForChatEntity.Id = String.valueOf(id);
					Intent i = new Intent(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION);
					i.setPackage(context.getPackageName());
					i.putExtra(ChatUtils.MSG_KEY, messageForChatEntity);
					// 发出有序广播
					context.sendOrderedBroadcast(i, null);
				}
			}
			super.onPostExecute(result);
		}

	}

}
