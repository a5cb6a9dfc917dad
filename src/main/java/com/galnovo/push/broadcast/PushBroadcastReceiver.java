/*
 * Receives push broadcasts and turns them into calls on three abstract hooks that a subclass
 * supplies. onReceive checks the intent action. The single-sign-on action calls singleSignOn
 * directly. The push action reads an int "type" and a string "json" extra, parses the JSON with
 * Gson into a NotificationEntity for type 1000 or a MessageForChatEntity for type 2000, and passes
 * the result to pushNotification or pushMessageForChat. Exceptions raised during dispatch,
 * including those from the hooks, are logged instead of propagating. The private helpers at the
 * end run the table helpers' unread and paging queries and print what they return.
 */
package com.galnovo.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.google.gson.Gson;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.db.NotificationTableHelper;
import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;
import com.galnovo.push.test.ChatActivity;

import java.util.List;

/**
 * Actions other than the two constants below pass through onReceive without any hook being called.
 */
public abstract class PushBroadcastReceiver extends BroadcastReceiver {

	// 推送常量
	// 单点登录,在多处登录
	public final static String ACTION_SingleSignOn = "apns.action.SingleSignOn";
	// 推送的消息
	public final static String ACTION_Push = "apns.action.Push";

	/**
	 * One Gson instance per receiver object, reused for both payload types.
	 */
	private Gson gson = new Gson();

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is dropped before any logging.
		if (null == intent) {
			return;
		}
		try {
			RZLog.i("PushBroadcastReceiver", "onReceive()",
					"action=" + intent.getAction());
			// getAction() is dereferenced directly, so an intent without an action throws
			// NullPointerException, which the catch below logs.
			if (intent.getAction().equals(ACTION_SingleSignOn)) {
				RZLog.i("PushBroadcastReceiver", "onReceive()",
						"ACTION_APNS_SingleSignOn");
				singleSignOn(context);
			} else if (intent.getAction().equals(ACTION_Push)) {
				// A missing "type" extra yields -1, which matches neither case and falls into the
				// default branch.
				int type = intent.getIntExtra("type", -1);
				String json = intent.getStringExtra("json");
				switch (type) {
				case 1000:
					RZLog.i("PushBroadcastReceiver", "onReceive()",
							"ENotificationEntity");
					// Gson returns null for a null json string, so pushNotification receives null
					// when the "json" extra is absent; malformed JSON throws and ends in the catch
					// instead.
					NotificationEntity notificationEntity = gson.fromJson(json,
							NotificationEntity.class);
					pushNotification(context, notificationEntity);
					break;
				case 2000:
					RZLog.i("PushBroadcastReceiver", "onReceive()",
							"EMessageForChatEntity");
					// Same parsing rule as type 1000: null JSON gives a null entity, and malformed
					// JSON ends in the catch.
					MessageForChatEntity messageForChatEntity = gson.fromJson(
							json, MessageForChatEntity.class);
					pushMessageForChat(context, messageForChatEntity);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Exceptions thrown by the subclass hooks land here too, so the broadcast sender gets
			// no error signal.
			RZLog.e(getClass(), "onReceive", e);
		}
	}

	/**
	 * 单点登录,在多处登录 提醒前端作处理
	 */
	protected abstract void singleSignOn(Context context);

	/**
	 * Push Notification提示信息
	 * 
	 * @param context
	 *            上下文
	 * @param notificationEntity
	 *            Push信息
	 */
	protected abstract void pushNotification(Context context,
			NotificationEntity notificationEntity);

	/**
	 * 聊天
	 * 
	 * @param context
	 *            上下文
	 * @param messageForChatEntity
	 *            聊天信息
	 */
	protected abstract void pushMessageForChat(Context context,
			MessageForChatEntity messageForChatEntity);

	// ----------------Test-------------------
	private void forwardMessageToChatActivity(Context context,
			MessageForChatEntity messageForChatEntity) {
		// ChatActivity.self is read for the null check and again for the send. The message carries
		// what=1 and the entity, and the handler processes it on its own looper thread rather than
		// on the receiver's thread.
		if (null != ChatActivity.self) {
			Message message = Message.obtain();
			message.what = 1;
			message.obj = messageForChatEntity;
			ChatActivity.self.handler.sendMessage(message);
		}
	}

	private void testNotificationTableHelper(Context context) {
		NotificationTableHelper aa = new NotificationTableHelper(context);
		// The unread and page queries all key on the stored push user id, which is null if
		// setPushKey was never called.
		List<NotificationEntity> unreadList = aa.getUnreadList(PushConfigSP
				.getPushUserId(context));
		System.out.println("unreadList.size=" + unreadList.size());
		// 只取第一条未读消息
		for (NotificationEntity entity : unreadList) {
			break;
		}
		int count = aa.getUnreadCount(PushConfigSP.getPushUserId(context));
		System.out.println("count=" + count);

		// 分页查询信息
		String nextPage = "";
		// Paging works like a cursor: each call passes the Id of the last entity from the previous
		// page, starting from an empty string, and asks for 2 rows. If a page comes back empty,
		// nextPage keeps its old value and the next call repeats the same query.
		List<NotificationEntity> notificationEntityList = aa.queryPage(
				PushConfigSP.getPushUserId(context), nextPage, 2);
		for (NotificationEntity entity : notificationEntityList) {
			System.out.println("aa.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}
		notificationEntityList = aa.queryPage(
				PushConfigSP.getPushUserId(context), nextPage, 2);
		for (NotificationEntity entity : notificationEntityList) {
			System.out.println("bb.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}
		notificationEntityList = aa.queryPage(
				PushConfigSP.getPushUserId(context), nextPage, 2);
		for (NotificationEntity entity : notificationEntityList) {
			System.out.println("cc.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}
	}

	private void testMessageForChatTableHelper(Context context) {

		MessageForChatTableHelper aa = new MessageForChatTableHelper(context);
		// 获取未读消息 - 为好友
		List<MessageForChatEntity> unreadListForFriend = aa
				.getUnreadListForFriend(
						"9",
						PushConfigSP.getPushUserId(context));
		for (MessageForChatEntity entity : unreadListForFriend) {
			System.out.println("unreadListForFriend.entity.Id=" + entity.Id);
		}
		// 获取未读消息 - 为群组
		List<MessageForChatEntity> unreadListForGroup = aa
				.getUnreadListForGroup(
						"",
						PushConfigSP.getPushUserId(context));
		for (MessageForChatEntity entity : unreadListForGroup) {
			System.out.println("unreadListForGroup.entity.Id=" + entity.Id);
		}
		// 获取未读消息个数
		int countForFriend = aa.getUnreadCountForFriend("9",
				PushConfigSP.getPushUserId(context));
		System.out.println("countForFriend=" + countForFriend);
		int countForGroup = aa.getUnreadCountForGroup("",
				PushConfigSP.getPushUserId(context));
		System.out.println("countForGroup=" + countForGroup);

		// 分页查询chat信息
		String nextPage = "";
		// Friend paging uses the same last-Id cursor as the notification paging above, with "7" as
		// the second argument and 2 rows per page.
		List<MessageForChatEntity> messageForChatEntityList = aa
				.queryFriendPage(PushConfigSP.getPushUserId(context), "7",
						nextPage, 2);
		for (MessageForChatEntity entity : messageForChatEntityList) {
			System.out.println("aa.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}
		messageForChatEntityList = aa
				.queryFriendPage(PushConfigSP.getPushUserId(context), "7",
						nextPage, 2);
		for (MessageForChatEntity entity : messageForChatEntityList) {
			System.out.println("bb.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}
		messageForChatEntityList = aa
				.queryFriendPage(PushConfigSP.getPushUserId(context), "7",
						nextPage, 2);
		for (MessageForChatEntity entity : messageForChatEntityList) {
			System.out.println("cc.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}

		// nextPage is reset so that group paging starts from the first page instead of continuing
		// from the friend cursor.
		nextPage = "";
		List<MessageForChatEntity> messageForChatEntityList1 = aa
				.queryGroupPage(PushConfigSP.getPushUserId(context), "1",
						nextPage, 2);
		for (MessageForChatEntity entity : messageForChatEntityList1) {
			System.out.println("aaa.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}
		messageForChatEntityList1 = aa.queryGroupPage(
				PushConfigSP.getPushUserId(context), "1", nextPage, 2);
		for (MessageForChatEntity entity : messageForChatEntityList1) {
			System.out.println("bbb.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}
		messageForChatEntityList1 = aa.queryGroupPage(
				PushConfigSP.getPushUserId(context), "1", nextPage, 2);
		for (MessageForChatEntity entity : messageForChatEntityList1) {
			System.out.println("ccc.entity.Id=" + entity.Id);
			nextPage = entity.Id;
		}

	}
}
