/*
 * Validates outgoing text, audio and image chat messages for one recipient and hands them to a
 * session obtained from SessionManager. It also offers static helpers for notification counts,
 * last-notification lookup, chat record removal and read-state updates. An instance binds a
 * Context and a recipient id at construction. The three public send methods check fields in a
 * fixed order and throw a plain Exception naming the first missing one, then share the private
 * send path. The static helpers each build a fresh table helper from the given Context on every
 * call.
 */
package com.galnovo.chat.utils;

import android.content.Context;

import com.galnovo.chat.chat_record_db.ChatRecordModel;
import com.galnovo.chat.manager.ChatRecordManager;
import com.galnovo.chat.manager.MyNotificationManager;
import com.galnovo.chat.session.SessionManager;
import com.galnovo.chat.state.MessageState;
import com.galnovo.chat_db.MyNotificationTableHelper;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.db.NotificationTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 是否拥有一个通道 1、已连接 2、连接信息设置 3、发送消息
 */
public class ChatUtils {

	// 广播action
	public static String PRIVATE_NEW_MESSAGE_ACTION = "private_new_message_action";
	// 广播key
	public static String MESSAGE_RESULT = "message_result";
	// 广播value 1 发送 接收
	public static String TO_ID = "to_id";
	public static String FromInfo = "FromInfo";
	public static String ToInfo = "ToInfo";

	public static String RESULT_KEY = "result_key";
	public static String MSG_ID = "msg_id";
	public static String MSG_KEY = "msg";

	// 定义从数据库查询数据1001一次查询显示条目
	public static int page = 5;
	// 私信消息 批量新消息 key
	public static String NOTIFICATION_KEY = "notificatin_key";

	public static String NOTIFICATION_USERID = "notificatin_userId";

	public static String NOTIFICATION_ACTION = "notificatin_action";

	public static String SINGLESIGNON = "SingleSignOn";

	// 定义统一时间格式
	public static final SimpleDateFormat SDF =
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Context and recipient id fixed at construction; every send call uses these, so one instance
	 * targets one conversation partner.
	 */
	private Context c = null;
	private String toId = null;

	public ChatUtils(Context c, String toId) {
		super();
		this.c = c;
		this.toId = toId;
	}

	/**
	 * 发送文字消息
	 * 
	 * @param messageForChatEntity
	 *            发送出去的消息
	 * @throws Exception
	 */
	public void sendMsgForChat(MessageForChatEntity messageForChatEntity)
			throws Exception {
		// Text messages need a non-empty body, recipient and sender, checked in that order, so a
		// message missing both body and sender reports msg==null.
		if (messageForChatEntity.Message == null
				|| "".equals(messageForChatEntity.Message)) {
			throw new Exception("msg==null");
		} else if (toId == null || "".equals(toId)) {
			throw new Exception("toId==null");
		} else if (messageForChatEntity.FromId == null
				|| "".equals(messageForChatEntity.FromId)) {
			throw new Exception("fromId==null");
		} else {
			send(messageForChatEntity, toId);
		}

	}

	/**
	 * 发送语音消息
	 * 
	 * @param messageForChatEntity
	 *            发送出去的消息
	 * @throws Exception
	 */
	public void sendMsgAudioForChat(MessageForChatEntity messageForChatEntity)
			throws Exception {
		// Audio needs the same three fields as text plus a non-empty FilePath, which is checked
		// last.
		if (messageForChatEntity.Message == null
				|| "".equals(messageForChatEntity.Message)) {
			throw new Exception("msg==null");
		} else if (toId == null || "".equals(toId)) {
			throw new Exception("toId==null");
		} else if (messageForChatEntity.FromId == null
				|| "".equals(messageForChatEntity.FromId)) {
			throw new Exception("fromId==null");
		} else if (messageForChatEntity.FilePath == null
				|| "".equals(messageForChatEntity.FilePath)) {
			throw new Exception("FilePath==null");
		} else {
			send(messageForChatEntity, toId);
		}

	}

	/**
	 * 发送图片消息
	 * 
	 * @param messageForChatEntity
	 *            发送出去的消息
	 * @throws Exception
	 */
	public void sendMsgImageForChat(MessageForChatEntity messageForChatEntity)
			throws Exception {
		// Images skip the body check, so an image with an empty Message is still sent as long as
		// recipient, sender and FilePath are set.
		if (toId == null || "".equals(toId)) {
			throw new Exception("toId==null");
		} else if (messageForChatEntity.FromId == null
				|| "".equals(messageForChatEntity.FromId)) {
			throw new Exception("fromId==null");
		} else if (messageForChatEntity.FilePath == null
				|| "".equals(messageForChatEntity.FilePath)) {
			throw new Exception("FilePath==null");
		} else {
			send(messageForChatEntity, toId);
		}

	}

	/**
	 * Looks up the session keyed by the stored push user id and the given recipient, passing null
	 * as the third argument, and sends the entity on it; the session's sender comes from
	 * PushConfigSP rather than from the entity's FromId.
	 */
	private void send(MessageForChatEntity messageForChatEntity, String toId) {
		SessionManager manager =
				SessionManager.getInstance(c);

		manager.getSession(PushConfigSP.getPushUserId(c), toId, null)
				.send(messageForChatEntity);

	}

	private void send() {
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmptyStr(String str) {
		// Treats null and zero length as empty; a string of spaces counts as non-empty.
		return (null == str || 0 == str.length() ? true : false);
	}

	/**
	 * 按阅读状态获取信息条数
	 * 
	 * @param context
	 * @return
	 */
	public static int getNotificationCountByReadStatus(Context context,
			String toUserId, String notification_action, String status) {
		// The count comes straight from the table query filtered by recipient user, action and
		// read status.
		MyNotificationTableHelper myNotificationTableHelper =
				new MyNotificationTableHelper(context);
		return myNotificationTableHelper.getCountByReadStatus(toUserId,
				notification_action, status);
	}

	/**
	 * 获取最后一条信息
	 * 
	 * @param context
	 * @return
	 */
	public static NotificationEntity queryLastNotificationEntity(
			Context context, String toUserId, String notification_action) {
		MyNotificationTableHelper myNotificationTableHelper =
				new MyNotificationTableHelper(context);
		// Returns whatever the helper's query yields for this user and action; nothing here
		// handles the case where no row exists.
		return myNotificationTableHelper.queryLastNotificationEntity(toUserId,
				notification_action);
	}

	/**
	 * Delegates to ChatRecordManager and returns the list it produces after removing the record
	 * with this id.
	 */
	public static List<ChatRecordModel> deleteChatRecord(String id, Context c) {
		return ChatRecordManager.removeChatRecord(id, c);
	}

	/**
	 * 更新信息把上次离开的最后一天信息存到广播信息里
	 * @param key
	 *            上次离开的广播的键
	 * @param id
	 *            上次离开的广播的Id
	 * @param notificationExtended
	 *            最后一条信息
	 * @param c
	 *            上下文
	 */
	public static void updateNotificationExtended(String key, String id,
			String notificationExtended, Context c) {
		// Does nothing unless all three strings are non-null and non-empty. The database row is
		// updated first, then the in-memory entry under the given key, so both copies end up with
		// the same extended text.
		if (id != null && !(id.equals("")) && notificationExtended != null
				&& !(notificationExtended.equals("")) && key != null && !(key.equals(""))) {

			// 清单：
			// 1，要在对应的notification修改对应的notification_extended；
			// 2，要在广播字符串里也修改对应的notification_extended；

			// 第一步：
			// 更新离开时候的最后一条消息对应的notification_extended；
			NotificationTableHelper myNotificationTableHelper =
					new NotificationTableHelper(c);
			myNotificationTableHelper.updateNotificationExtended(id,
					notificationExtended);
			// 第二步把广播对象里对应的id的NotificationEntity的notification_extended更新掉。
			MyNotificationManager.upDataNotificationEntity(key, id,
					notificationExtended);

		}
	}

	/**
	 * 从私信切换到聊天列表，更新数据库信息状态为已经读
	 * @param myMessageForChatTableHelper
	 * @param id
	 *            用户Id
	 */
	public static void updateMessagState(MessageForChatTableHelper myMessageForChatTableHelper,
			String id) {
		// Marks the messages for this id as read by passing MessageState.MESSAGE_ISLOOK as a
		// string; a null or empty id leaves the table untouched.
		if (id != null && !(id.equals(""))) {
			myMessageForChatTableHelper.setReadedWithId(String.valueOf(id),
					String.valueOf(MessageState.MESSAGE_ISLOOK));
		}
	}

}
