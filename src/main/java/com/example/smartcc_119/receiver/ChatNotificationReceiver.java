/*
 * Turns push events into status-bar notifications or a broadcast. These methods override
 * NotificationBroadcastReceiver. The two show methods build an Intent for the screen to open and
 * pass it to notify, which posts it under a tag and a numeric id. Posting again with the same tag
 * and id replaces the earlier notification, so chat keeps one notification per sender.
 */
package com.example.smartcc_119.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.example.smartcc_119.AuthenticationInfoActivity_2;
import com.example.smartcc_119.CCNoticeActivity_2;
import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.PersonalMessageActivity_2;
import com.example.smartcc_119.R;
import com.example.smartcc_119.info.Constants;
import com.galnovo.chat.broadcast.NotificationBroadcastReceiver;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有界面接收的通知和私信显示在状态栏；被踢下线时通知各界面
 */
public class ChatNotificationReceiver extends NotificationBroadcastReceiver {

	@Override
	protected void singleSignOnImp(Context context, Intent intent) {
		// Sends no extras: the action alone tells listening screens that this session was signed
		// out.
		context.sendBroadcast(new Intent(Constants.New_TI_ACTION));
	}

	@Override
	protected void showMyNotification(Context context, NotificationEntity notificationEntity) {
		// A "friend_request" action opens AuthenticationInfoActivity_2, and every other action
		// opens CCNoticeActivity_2.
		Intent intent = new Intent(context, "friend_request".equals(notificationEntity.NotificationAction)
				? AuthenticationInfoActivity_2.class : CCNoticeActivity_2.class);
		intent.putExtra(ChatUtils.NOTIFICATION_KEY, notificationEntity.NotificationAction);
		// Id must be decimal text that fits in an int. Otherwise Integer.valueOf throws
		// NumberFormatException and nothing is shown.
		notify(context, notificationEntity.NotificationAction, Integer.valueOf(notificationEntity.Id),
				notificationEntity.NotificationTitle, notificationEntity.NotificationDescription, intent);
	}

	@Override
	protected void showChatNotification(Context context, MessageForChatEntity message) {
		// Stays empty if FromInfo is not JSON with a name, which leaves the title blank.
		String name = "";
		JSONObject fromInfo = new JSONObject();
		try {
			name = new JSONObject(message.FromInfo).getString("name");
			// fromInfo describes the local member from MyApplication.member_info, and the sender's
			// own FromInfo becomes ToInfo. The chat screen therefore sees the pair from the
			// reader's side. If parsing fails on the line above, fromInfo stays "{}".
			fromInfo.put("name", MyApplication.member_info.getMember_name());
			fromInfo.put("icon", MyApplication.member_info.getMember_icon());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(context, PersonalMessageActivity_2.class);
		intent.putExtra(ChatUtils.TO_ID, message.FromId);
		intent.putExtra(ChatUtils.FromInfo, fromInfo.toString());
		intent.putExtra(ChatUtils.ToInfo, message.FromInfo);
		intent.putExtra("target", "Notification");
		// FromId is the notification id, so it must be numeric. Messages that are not text show a
		// fixed voice label instead of their content.
		notify(context, "chat", Integer.valueOf(message.FromId), name,
				"text".equals(message.MessageType) ? message.Message : "[语音]", intent);
	}

	private void notify(Context context, String tag, int id, String title, String text, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// From Android 8.0 a notification needs a channel. Creating the existing "push" channel
		// again on each call only refreshes its name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("push");
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		// The same tag and id replace the earlier notification, so a second message from one
		// sender updates that sender's entry.
		nm.notify(tag, id, builder.build());
	}
}
