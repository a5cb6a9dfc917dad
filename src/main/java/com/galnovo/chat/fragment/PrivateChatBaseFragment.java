/*
 * A base fragment for one-to-one chat that reads the peer id and display info from the host
 * activity's intent and marks that peer's stored unread messages as read. It then hands the
 * conversation to ChatManager, whose static chat_pool list is the message list every subclass
 * callback receives. While the fragment is resumed, a broadcast receiver handles incoming messages
 * and send results for the current peer. sendMessage stores an outgoing text message in the
 * database, adds it to the pool and then passes it to ChatUtils. Subclasses only render, through
 * the four abstract refresh methods.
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

import com.galnovo.chat.chat_record_db.ChatRecordDao;
import com.galnovo.chat.chat_record_db.ChatRecordDaoImp;
import com.galnovo.chat.manager.ChatManager;
import com.galnovo.chat.manager.ChatRecordManager;
import com.galnovo.chat.state.MessageState;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.Date;
import java.util.List;

/**
 * 一对一聊天,在onCreate中调用getMessages(),onDestroy中要清除缓存
 * */
public abstract class PrivateChatBaseFragment extends Fragment {
	/**
	 * Never reassigned here; its value is copied into GroupId of each sent message.
	 */
	private String groupId = "";
	/**
	 * Sender and receiver info from the intent, or "" when the extra is missing or empty; both are
	 * copied into every sent message.
	 */
	private String FromInfo = "";
	private String ToInfo = "";
	private ChatUtils chatUtils;
	private ChatRecordDao chatRecordDao;
	private MessageForChatTableHelper myMessageForChatTableHelper;
	/**
	 * Peer user id; the receiver compares incoming FromId and ToId against it, and every database
	 * and pool call uses it.
	 */
	private String toId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first, because toId and chatUtils are read by the calls below.
		initPrivateChatActivity();
		myMessageForChatTableHelper = new MessageForChatTableHelper(
				this.getActivity());
		chatRecordDao = new ChatRecordDaoImp(this.getActivity());
		// chat_pool is static and shared, so it is emptied before this peer's messages are loaded.
		ChatManager.chat_pool.clear();
		ChatRecordManager.setChatRecordModel(
				PushConfigSP.getPushUserId(this.getActivity()), toId,
				chatRecordDao);
		// Read states are stored as strings, as the UserReaded and PushState assignments below
		// also show.
		myMessageForChatTableHelper.setReadedForFriend(toId,
				PushConfigSP.getPushUserId(this.getActivity()),
				String.valueOf(MessageState.MESSAGE_UNREAD),
				String.valueOf(MessageState.MESSAGE_READ));
		ChatManager.getMessages(
				PushConfigSP.getPushUserId(this.getActivity()), toId,
				myMessageForChatTableHelper);
		super.onCreate(savedInstanceState);
	}

	public void initPrivateChatActivity() {
		toId = getActivity().getIntent().getStringExtra(ChatUtils.TO_ID);
		// Only a non-empty TO_ID fills the info fields and creates chatUtils; otherwise a toast is
		// shown and the fields keep their defaults.
		if (toId != null && !"".equals(toId)) {
			// A missing extra yields null and an empty one yields "", and both end as "".
			FromInfo = getActivity().getIntent().getStringExtra(
					ChatUtils.FromInfo) != null
					&& !"".equals(getActivity().getIntent().getStringExtra(
							ChatUtils.FromInfo)) ? getActivity().getIntent()
					.getStringExtra(ChatUtils.FromInfo) : "";
			ToInfo = getActivity().getIntent().getStringExtra(ChatUtils.ToInfo) != null
					&& !"".equals(getActivity().getIntent().getStringExtra(
							ChatUtils.ToInfo)) ? getActivity().getIntent()
					.getStringExtra(ChatUtils.ToInfo) : "";
			chatUtils = new ChatUtils(this.getActivity(), toId);
		} else {
			Toast.makeText(this.getActivity(), "初始化错误...",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onDestroy() {
		ChatManager.chat_pool.clear();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so broadcasts are handled only while the
		// fragment is resumed.
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	@Override
	public void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION);
		filter.addAction(ChatUtils.MESSAGE_RESULT);
		// The high priority lets this receiver see ordered broadcasts before lower-priority
		// receivers, which abortBroadcast below can then cut off.
		filter.setPriority(1000);
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ChatUtils.PRIVATE_NEW_MESSAGE_ACTION.equals(intent.getAction())) {
				// 获取新消息
				MessageForChatEntity message = (MessageForChatEntity) intent
						.getSerializableExtra(ChatUtils.MSG_KEY);
				// Messages from other senders are neither consumed nor aborted, so later receivers
				// still get them.
				if (message.FromId.equals(toId)) {
					// The message is marked read both on the entity and in its database row before
					// being recorded and shown.
					message.UserReaded = String
							.valueOf(MessageState.MESSAGE_READ);
					myMessageForChatTableHelper.setReadedWithId(message.Id,
							message.UserReaded);
					ChatRecordManager.addChatRecord(message,
							chatRecordDao, false);
					ChatManager.addChatEntity(message);
					PrivateChatBaseFragment.this
							.refreshnNewMessage(ChatManager.chat_pool);
					// Stops lower-priority receivers from getting a message already shown here.
					this.abortBroadcast();
				}
			} else if (ChatUtils.MESSAGE_RESULT.equals(intent.getAction())) {
				intent.getIntExtra(ChatUtils.RESULT_KEY, 0);
				final String id = intent.getStringExtra(ChatUtils.MSG_ID);
				final MessageForChatEntity message = (MessageForChatEntity) intent
						.getSerializableExtra(ChatUtils.MSG_KEY);
				// Only results for messages sent to the current peer are handled; the sticky
				// intent is then removed so it is not delivered again on re-registration.
				if (message.ToId.equals(toId)) {
					PrivateChatBaseFragment.this.refreshnMessageStateChange(
							message, id);
					getActivity().removeStickyBroadcast(intent);
				}
			}
		}
	};

	/**
	 * 获取历史信息
	 * 
	 * @return boolean
	 */
	protected boolean getMessageHistory() {
		// An empty pool has no anchor id to page from, so nothing is loaded.
		if (ChatManager.chat_pool.isEmpty()) {
			return false;
		}
		// The first pool entry's Id anchors the page query, and rows found are prepended with
		// addFirstChatEntity.
		String lastMessageId = ChatManager.chat_pool.get(0).Id;
		List<MessageForChatEntity> newList = myMessageForChatTableHelper
				.queryFriendPage(
						PushConfigSP.getPushUserId(this.getActivity()), toId,
						lastMessageId, ChatUtils.page);
		boolean loaded = false;
		// A null or empty result returns false; for example, 15 rows are prepended and 15 is
		// passed to the callback.
		if (newList != null) {
			if (newList.size() == 0) {
				loaded = false;
			} else {
				ChatManager.addFirstChatEntity(newList);
				refreshnGetMessageHistory(ChatManager.chat_pool,
						newList.size());
				loaded = true;
			}
		}
		return loaded;
	}

	/**
	 * 发送消息
	 * 
	 * @param content
	 * @throws Exception
	 */
	protected void sendMessage(String content) throws Exception {
		MessageForChatEntity messageForChatEntity = new MessageForChatEntity();
		messageForChatEntity.GroupId = groupId;
		messageForChatEntity.MessageType = "text";
		messageForChatEntity.Message = content;
		messageForChatEntity.FromId = PushConfigSP
				.getPushUserId(this.getActivity());
		messageForChatEntity.ToId = toId;
		messageForChatEntity.UserId = PushConfigSP
				.getPushUserId(this.getActivity());
		messageForChatEntity.FromInfo = FromInfo;
		messageForChatEntity.ToInfo = ToInfo;
		// MessageType was just set to "text", so UserReaded is always MESSAGE_READ here.
		if (messageForChatEntity.MessageType.equals("text")) {
			messageForChatEntity.UserReaded = String
					.valueOf(MessageState.MESSAGE_READ);
		} else {
			if (messageForChatEntity.MessageType.equals("file/audio")) {
				messageForChatEntity.UserReaded = String
						.valueOf(MessageState.MESSAGE_ISLOOK);
			}
		}
		// New messages start in the SEND_ING push state with an empty PushTime.
		messageForChatEntity.PushState = String
				.valueOf(MessageState.SEND_ING);
		messageForChatEntity.PushTime = "";
		messageForChatEntity.SendTime = ChatUtils.SDF.format(new Date());
		messageForChatEntity.AppKey = PushConfigSP
				.getPushAppKey(this.getActivity());
		// A negative row id means the insert failed; the message is then neither shown nor sent.
		long id = myMessageForChatTableHelper.insert(messageForChatEntity);
		if (id < 0) {
			Toast.makeText(this.getActivity(), "数据库错误发送失败!",
					Toast.LENGTH_SHORT).show();
		} else {
			// The database row id becomes the message Id, which getMessageHistory later uses as a
			// page anchor.
			messageForChatEntity.Id = String.valueOf(id);
			// The true flag here contrasts with false for received messages; the message is stored
			// and shown before sendMsgForChat hands it on.
			ChatRecordManager.addChatRecord(messageForChatEntity, chatRecordDao,
					true);
			ChatManager.addChatEntity(messageForChatEntity);
			refreshnMySendMessage(ChatManager.chat_pool);
			chatUtils.sendMsgForChat(messageForChatEntity);
		}

	}

	/**
	 * Each callback receives ChatManager.chat_pool itself; this one also gets the number of rows
	 * prepended.
	 */
	protected abstract void refreshnGetMessageHistory(
			List<MessageForChatEntity> chatModels, int number);

	protected abstract void refreshnMessageStateChange(
			MessageForChatEntity messageForChatEntity, String id);

	protected abstract void refreshnNewMessage(
			List<MessageForChatEntity> chatModels);

	protected abstract void refreshnMySendMessage(
			List<MessageForChatEntity> chatModels);

	public ChatUtils getChatUtils() {
		return chatUtils;
	}

	public void setChatUtils(ChatUtils chatUtils) {
		this.chatUtils = chatUtils;
	}

	/**
	 * Returns the shared static pool itself, so changes made through it affect ChatManager
	 * directly.
	 */
	public List<MessageForChatEntity> getChatList() {
		return ChatManager.chat_pool;
	}

	public ChatRecordDao getChatRecordDao() {
		return chatRecordDao;
	}

	public void setChatRecordDao(ChatRecordDao crd) {
		this.chatRecordDao = crd;
	}

	public MessageForChatTableHelper getMyMessageForChatTableHelper() {
		return myMessageForChatTableHelper;
	}

	public void setMyMessageForChatTableHelper(
			MessageForChatTableHelper mfcth) {
		this.myMessageForChatTableHelper = mfcth;
	}
}
