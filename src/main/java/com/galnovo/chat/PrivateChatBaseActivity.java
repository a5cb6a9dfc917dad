/*
 * Abstract Activity that runs a one-to-one chat with no UI of its own. It reads the peer id and
 * info strings from the launching intent, marks the peer's stored messages read, and loads the
 * conversation into the static ChatManager.chat_pool list. Drawing is left to subclasses through
 * the abstract refresh hooks. Outgoing text, image and audio messages are first inserted into the
 * local table, take the returned row id as their Id, are appended to the pool and shown, and are
 * then handed to ChatUtils for sending. A receiver, registered only between onResume and onPause,
 * merges incoming messages from the current peer and send results into the pool, while MyUiHandler
 * counts recording seconds on the main thread.
 */
package com.galnovo.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.galnovo.chat.amr.MediaPlayerClient;
import com.galnovo.chat.amr.MediaRecorderClient;
import com.galnovo.chat.chat_record_db.ChatRecordDao;
import com.galnovo.chat.chat_record_db.ChatRecordDaoImp;
import com.galnovo.chat.manager.ChatManager;
import com.galnovo.chat.manager.ChatRecordManager;
import com.galnovo.chat.state.MessageState;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 私聊界面的一个基类...没有UI
 */
public abstract class PrivateChatBaseActivity extends Activity {
	/**
	 * Copied into the GroupId of every message this class builds.
	 */
	private String groupId = "";

	/**
	 * Peer id taken from the intent; it keys the database queries and decides which broadcasts
	 * this screen handles.
	 */
	private String toId;

	/**
	 * Copied into outgoing messages; it is "" when the intent extra is missing or empty.
	 */
	private String FromInfo = "";

	private String ToInfo = "";

	private MessageForChatTableHelper myMessageForChatTableHelper;

	private ChatRecordDao chatRecordDao;

	private ChatUtils chatUtils;

	private MediaRecorderClient mediaRecorderClient;

	private MediaPlayerClient mediaPlayerClient;

	private MyUiHandler myUiHandler;
	/**
	 * Recording length in seconds: -1 when no recording is running, 0 once the recorder reports
	 * prepared, and +1 on each handler tick; the audio send check reads it.
	 */
	private int myMediaRecordDuration = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before the calls below, since they all key on toId.
		initPrivateChatActivity();
		myUiHandler = new MyUiHandler();
		mediaRecorderClient = new MediaRecorderClient();
		myMessageForChatTableHelper = new MessageForChatTableHelper(this);
		chatRecordDao = new ChatRecordDaoImp(this);
		// Empties the shared pool before reloading, so entries from a previous conversation (for
		// example after onNewIntent) don't mix in.
		ChatManager.chat_pool.clear();
		ChatRecordManager.setChatRecordModel(
				PushConfigSP.getPushUserId(PrivateChatBaseActivity.this),
				toId, chatRecordDao);

		// Moves the stored messages between this user and the peer from the unread to the read
		// state, so opening the chat counts as reading them.
		myMessageForChatTableHelper.setReadedForFriend(toId, PushConfigSP
				.getPushUserId(PrivateChatBaseActivity.this), String
				.valueOf(MessageState.MESSAGE_UNREAD), String
				.valueOf(MessageState.MESSAGE_READ));
		// Fills ChatManager.chat_pool, the list that every refresh hook is given.
		ChatManager.getMessages(PushConfigSP
				.getPushUserId(PrivateChatBaseActivity.this), toId,
				myMessageForChatTableHelper);
		// The player is a shared instance, and each onCreate replaces its listener with one that
		// calls this activity's hooks.
		mediaPlayerClient = MediaPlayerClient.getInstance();
		mediaPlayerClient
				.setOnPreparedListener(new MediaPlayerClient.OnMediaPlayerClientListener() {

					@Override
					public void onPlayError() {
						onPlayErrorImp();
					}

					@Override
					public void onPlayCompleted() {
						onPlayCompletedImp();
					}
				});

		mediaRecorderClient
				.setMediaRecorderClientListener(new MediaRecorderClient.MediaRecorderClientListener() {

					@Override
					public void prepared() {
						// Posts what 0, which resets the duration to 0 on the main thread.
						myUiHandler.sendEmptyMessage(0);
					}
				});
		super.onCreate(savedInstanceState);
	}

	private void initPrivateChatActivity() {
		toId = getIntent().getStringExtra(ChatUtils.TO_ID);
		// A missing or empty peer id only shows a toast, and the other fields keep their defaults.
		if (toId == null || "".equals(toId)) {
			Toast.makeText(PrivateChatBaseActivity.this, "初始化错误...", Toast.LENGTH_SHORT).show();
		} else {
			FromInfo = getIntent().getStringExtra(ChatUtils.FromInfo) != null
					&& !"".equals(getIntent().getStringExtra(ChatUtils.FromInfo)) ? getIntent()
					.getStringExtra(ChatUtils.FromInfo)
					: "";
			ToInfo = getIntent().getStringExtra(ChatUtils.ToInfo) != null
					&& !"".equals(getIntent().getStringExtra(ChatUtils.ToInfo)) ? getIntent().getStringExtra(
					ChatUtils.ToInfo)
					: "";
			chatUtils = new ChatUtils(PrivateChatBaseActivity.this, toId);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent comes first so that initPrivateChatActivity reads the new extras;
		// onCreate(null) then rebuilds the helpers and reloads the pool for the new peer.
		setIntent(intent);
		onCreate(null);
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Clears the static pool so the next chat screen starts empty.
		ChatManager.chat_pool.clear();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; playback is also stopped when the screen leaves
		// the foreground.
		unregisterReceiver(receiver);
		stopAudio();

		super.onPause();
	}

	@Override
	protected void onResume() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION);
		filter.addAction(ChatUtils.MESSAGE_RESULT);
		// High priority so this receiver gets ordered broadcasts before lower-priority receivers
		// and can abort them once handled.
		filter.setPriority(1000);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// From API 33 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts
			// from other apps out.
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		super.onResume();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ChatUtils.PRIVATE_NEW_MESSAGE_ACTION.equals(intent.getAction())) {
				MessageForChatEntity message = (MessageForChatEntity) intent
						.getSerializableExtra(ChatUtils.MSG_KEY);

				// Only messages from the open peer are taken; others pass on to lower-priority
				// receivers.
				if (message.FromId.equals(toId)) {
					message.UserReaded = String.valueOf(MessageState.MESSAGE_READ);
					// Marks the message read both in memory and in the table by its row Id before
					// adding it to the records and the pool.
					myMessageForChatTableHelper.setReadedWithId(
							message.Id, message.UserReaded);

					ChatRecordManager.addChatRecord(message, chatRecordDao,
							false);
					ChatManager.addChatEntity(message);
					refreshnNewMessage(ChatManager.chat_pool);
					// Stops an ordered broadcast here so that later receivers don't also handle a
					// message already shown.
					abortBroadcast();
				}

			} else if (ChatUtils.MESSAGE_RESULT.equals(intent.getAction())) {
				intent.getIntExtra(ChatUtils.RESULT_KEY, 0);

				intent.getStringExtra(ChatUtils.MSG_ID);

				MessageForChatEntity message = (MessageForChatEntity) intent
						.getSerializableExtra(ChatUtils.MSG_KEY);

				// Only results for messages sent to this peer are applied.
				if (message.ToId.equals(toId)) {
					if (message.MessageType
							.equals("file/image")) {
						// For images, stores the remote FileUrl that the result carries.
						myMessageForChatTableHelper.update(message.Id,
								"file_url", message.FileUrl);
					}

					ChatManager.setChangeMessage(message);

					refreshnNewMessage(getChatList());

					// Results are sent as sticky broadcasts (see sendImageMessage), so removing it
					// stops the same result from being delivered again at the next registration.
					removeStickyBroadcast(intent);
				}

			}

		}
	};

	/**
	 * Loads one older page of ChatUtils.page rows, using the Id of the first pool entry as the
	 * cursor. It returns true only when rows were prepended; it returns false for an empty pool, a
	 * missing Id, or a null or empty page.
	 */
	protected boolean getMessageHistory() {
		boolean isOK = false;
		if (ChatManager.chat_pool == null
				|| ChatManager.chat_pool.size() == 0) {
			return isOK;
		}
		String mLast_ID = ChatManager.chat_pool.get(0).Id;
		if (mLast_ID == null || mLast_ID.equals("")) {
			return isOK;
		}
		List<MessageForChatEntity> myList = myMessageForChatTableHelper
				.queryFriendPage(PushConfigSP
						.getPushUserId(PrivateChatBaseActivity.this), toId,
						mLast_ID, ChatUtils.page);

		if (myList == null) {
			return isOK;
		}
		if (myList.size() == 0) {
			return isOK;
		}

		ChatManager.addFirstChatEntity(myList);

		// The count tells the subclass how many entries were added at the front of the pool.
		refreshnGetMessageHistory(ChatManager.chat_pool, myList.size());

		isOK = true;
		return isOK;
	}

	protected abstract void refreshnGetMessageHistory(
			List<MessageForChatEntity> chat_pool, int size);

	protected abstract void refreshnNewMessage(
			List<MessageForChatEntity> chat_pool);

	/*
	 * [图片聊天]
	 */
	protected void sendImageMessage(String sdcardFileFullPath) throws Exception {
		// A null or empty path shows a toast, and nothing is stored.
		if (sdcardFileFullPath == null
				|| sdcardFileFullPath.equals("")) {
			Toast.makeText(this, "图片初始化失败...", Toast.LENGTH_SHORT).show();
			return;
		}
		MessageForChatEntity mMessage = new MessageForChatEntity();

		mMessage.Message = "image";// 原本消息
		mMessage.FileUrl = "";// 远程服务器端
		mMessage.GroupId = groupId;

		mMessage.MessageType = "file/image";
		// This overwrites the "image" text above, so the value that remains is the recording
		// counter as a string, for example "-1" when no recording is running.
		mMessage.Message = String.valueOf(myMediaRecordDuration);

		mMessage.FromId = PushConfigSP.getPushUserId(PrivateChatBaseActivity.this);
		mMessage.ToId = toId;
		mMessage.UserId = PushConfigSP.getPushUserId(PrivateChatBaseActivity.this);

		mMessage.FromInfo = FromInfo;
		mMessage.ToInfo = ToInfo;

		mMessage.FilePath = sdcardFileFullPath;// sd卡路径

		// The type was just set to file/image, so only the last branch applies, giving
		// MESSAGE_READ.
		if (mMessage.MessageType.equals("text")) {
			mMessage.UserReaded = String.valueOf(MessageState.MESSAGE_READ);
		} else if (mMessage.MessageType
				.equals("file/audio")) {
			mMessage.UserReaded = String.valueOf(MessageState.MESSAGE_ISLOOK);
		} else if (mMessage.MessageType
				.equals("file/image")) {
			mMessage.UserReaded = String.valueOf(MessageState.MESSAGE_READ);
		}

		mMessage.PushState = String.valueOf(MessageState.SEND_ING); // 正在发送
		mMessage.PushTime = "";
		mMessage.SendTime = ChatUtils.SDF.format(new Date());

		/**
		 * [请在发送时指定为自己申请key]
		 */
		mMessage.AppKey = PushConfigSP
				.getPushAppKey(PrivateChatBaseActivity.this);

		// insert returns the new row id; a negative value means it failed, and then nothing
		// reaches the pool or the network.
		long mLong = myMessageForChatTableHelper.insert(mMessage);

		if (mLong < 0) {
			Toast.makeText(PrivateChatBaseActivity.this, "数据库错误发送失败!",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			// The row id becomes the message Id, which later read, update and result broadcasts
			// match on.
			mMessage.Id = String.valueOf(mLong);// 这里重要!
			ChatRecordManager
					.addChatRecord(mMessage, chatRecordDao, true);

			ChatManager.addChatEntity(mMessage);

			refreshnMySendMessage(ChatManager.chat_pool);
			// Runs on the caller's thread after the message is already shown. A non-empty return
			// becomes the remote FileUrl and the image is sent; otherwise the message is marked
			// SEND_BREAK and a sticky result is broadcast, which this screen's own receiver picks
			// up because the ToId matches.
			String mMsg = onImageTaskImp();
			if (mMsg != null && !mMsg.equals("")) {
				mMessage.FileUrl = mMsg;
				chatUtils.sendMsgImageForChat(mMessage);
			} else {
				Toast.makeText(PrivateChatBaseActivity.this, "发送照片失败",
						Toast.LENGTH_SHORT).show();
				mMessage.PushState = String
						.valueOf(MessageState.SEND_BREAK); // 发送失败
				Intent i = new Intent(ChatUtils.MESSAGE_RESULT);
				i.putExtra(ChatUtils.MSG_ID, mMessage.Id);
				i.putExtra(ChatUtils.RESULT_KEY, MessageState.SEND_BREAK);
				i.putExtra(ChatUtils.MSG_KEY, mMessage);
				sendStickyBroadcast(i);
			}

		}
	}

	protected abstract String onImageTaskImp();

	protected void sendAudioMessage(File myAmrFileRecAudioFile)
			throws Exception {
		// Needs at least 3 counted seconds, which also rejects -1 (not recording): 2 is refused
		// with a toast, 3 is sent. stopMediaRecorder only queues the reset to -1, so a call made
		// right after it on the main thread still sees the count.
		if (myMediaRecordDuration < 0 || myMediaRecordDuration < 3) {
			Toast.makeText(PrivateChatBaseActivity.this, "时间太短", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		MessageForChatEntity mMessage = new MessageForChatEntity();

		mMessage.GroupId = groupId;

		mMessage.MessageType = "file/audio";
		// The duration travels as text, for example "5".
		mMessage.Message = String.valueOf(myMediaRecordDuration);
		mMessage.FromId = PushConfigSP.getPushUserId(PrivateChatBaseActivity.this);
		mMessage.ToId = toId;
		mMessage.UserId = PushConfigSP.getPushUserId(PrivateChatBaseActivity.this);

		mMessage.FromInfo = FromInfo;
		mMessage.ToInfo = ToInfo;

		if (mMessage.MessageType.equals("text")) {
			mMessage.UserReaded = String.valueOf(MessageState.MESSAGE_READ);
		} else if (mMessage.MessageType
				.equals("file/audio")) {
			mMessage.UserReaded = String.valueOf(MessageState.MESSAGE_ISLOOK);
		}

		mMessage.PushState = String.valueOf(MessageState.SEND_ING); // 正在发送
		mMessage.PushTime = "";
		mMessage.SendTime = ChatUtils.SDF.format(new Date());

		/**
		 * [请在发送时指定为自己申请key]
		 */
		mMessage.AppKey = PushConfigSP
				.getPushAppKey(PrivateChatBaseActivity.this);

		mMessage.FilePath = myAmrFileRecAudioFile.getAbsolutePath();// path

		// ".amr" marks the file as an AMR audio recording.
		mMessage.FileType = ".amr"; // 的FileType就是这个，说明是amr的Audio文件。
		long mLong = myMessageForChatTableHelper.insert(mMessage);

		if (mLong < 0) {
			Toast.makeText(PrivateChatBaseActivity.this, "数据库错误发送失败!",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			mMessage.Id = String.valueOf(mLong);// 这里重要!
			ChatRecordManager
					.addChatRecord(mMessage, chatRecordDao, true);
			ChatManager.addChatEntity(mMessage);
			refreshnMySendMessage(ChatManager.chat_pool);
			chatUtils.sendMsgAudioForChat(mMessage);
		}
	}

	protected abstract void refreshnMySendMessage(
			List<MessageForChatEntity> chat_pool);

	protected void sendMessage(String myString) throws Exception {
		MessageForChatEntity mMessage = new MessageForChatEntity();

		mMessage.GroupId = groupId;

		mMessage.MessageType = "text";
		mMessage.Message = myString;
		mMessage.FromId = PushConfigSP.getPushUserId(PrivateChatBaseActivity.this);
		mMessage.ToId = toId;
		mMessage.UserId = PushConfigSP.getPushUserId(PrivateChatBaseActivity.this);

		mMessage.FromInfo = FromInfo;
		mMessage.ToInfo = ToInfo;

		// The type is always text here, so the message is stored as read.
		if (mMessage.MessageType.equals("text")) {
			mMessage.UserReaded = String.valueOf(MessageState.MESSAGE_READ);
		} else if (mMessage.MessageType
				.equals("file/audio")) {
			mMessage.UserReaded = String.valueOf(MessageState.MESSAGE_ISLOOK);
		}

		mMessage.PushState = String.valueOf(MessageState.SEND_ING); // 正在发送
		mMessage.PushTime = "";
		mMessage.SendTime = ChatUtils.SDF.format(new Date());

		/**
		 * [请在发送时指定为自己申请key]
		 */
		mMessage.AppKey = PushConfigSP
				.getPushAppKey(PrivateChatBaseActivity.this);

		long mLong = myMessageForChatTableHelper.insert(mMessage);

		if (mLong < 0) {
			Toast.makeText(PrivateChatBaseActivity.this, "数据库错误发送失败!",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			mMessage.Id = String.valueOf(mLong);// 这里重要!
			ChatRecordManager
					.addChatRecord(mMessage, chatRecordDao, true);
			ChatManager.addChatEntity(mMessage);
			refreshnMySendMessage(ChatManager.chat_pool);
			chatUtils.sendMsgForChat(mMessage);
		}

	}

	public ChatUtils getChatUtils() {
		return chatUtils;
	}

	public void setChatUtils(ChatUtils chatUtils) {
		this.chatUtils = chatUtils;
	}

	public List<MessageForChatEntity> getChatList() {
		return ChatManager.chat_pool;
	}

	public ChatRecordDao getChatRecordDao() {
		return chatRecordDao;
	}

	public void setChatRecordDao(ChatRecordDao chatRecordDao) {
		this.chatRecordDao = chatRecordDao;
	}

	protected abstract void refreshnMessageStateChange(
			MessageForChatEntity mMessage, String tag_success);

	public MessageForChatTableHelper getMyMessageForChatTableHelper() {
		return myMessageForChatTableHelper;
	}

	public void setMyMessageForChatTableHelper(
			MessageForChatTableHelper myMessageForChatTableHelper) {
		this.myMessageForChatTableHelper = myMessageForChatTableHelper;
	}

	protected void startMediaRecorder() {
		// Recording starts on a new thread that prepares its own Looper. Afterwards it posts what
		// 3, so the subclass decides on the main thread whether the per-second tick begins.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				if (mediaRecorderClient == null) {
					mediaRecorderClient = new MediaRecorderClient();
				}
				mediaRecorderClient.startMediaRecorder();
				myUiHandler.sendEmptyMessage(3);
				Looper.loop();
			}
		}.start();
	}

	protected File stopMediaRecorder() {
		File file = null;

		if (mediaRecorderClient != null) {
			// Queues what 2, which sets the duration back to -1 and cancels pending ticks.
			myUiHandler.sendEmptyMessage(2);
			file = mediaRecorderClient.releaseMediaRecorderFile();
		}
		return file;
	}

	/**
	 * Created in onCreate on the main thread, so it runs there and all duration changes are
	 * serialized. The codes are 0 prepared, 1 tick, 2 stop and 3 started.
	 */
	private class MyUiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myMediaRecordDuration = 0;
				// 开始录制
				break;
			case 1:
				myMediaRecordDuration++;
				changeUI(myMediaRecordDuration);
				// Reschedules itself each second. From 0, the first tick runs at once and shows 1,
				// and the next one a second later shows 2.
				sendEmptyMessageDelayed(1, 1000);
				break;
			case 2:
				myMediaRecordDuration = -1;
				removeMessages(1);
				// 结束录制
				break;

			case 3:
				// Ticking starts only if the subclass accepts the start.
				if (onStartMediaImp()) {
					myUiHandler.sendEmptyMessage(1);
				}
				break;
			default:
				break;
			}

		}

	}

	protected abstract boolean onStartMediaImp();

	protected abstract void changeUI(int myMediaRecordDuration);

	protected void playAudio(String url) {
		if (mediaPlayerClient != null) {
			// Overload for a string source; the other one takes a File.
			mediaPlayerClient.setFile(url);
			mediaPlayerClient.play();
		}
	}

	protected void playAudio(File file) {
		if (mediaPlayerClient != null) {
			mediaPlayerClient.setFile(file);
			mediaPlayerClient.play();
		}
	}

	protected void stopAudio() {
		if (mediaPlayerClient != null) {
			mediaPlayerClient.stop();
			// Stops and then releases the shared player; onPause calls this.
			mediaPlayerClient.release();
		}
	}

	protected abstract void onPlayCompletedImp();

	protected abstract void onPlayErrorImp();

	protected void setAudioMessageState(String myId) {
		// The table is updated only when ChatManager reports that the state of that Id changed.
		if (ChatManager.setMessageState(myId)) {
			ChatUtils.updateMessagState(
					myMessageForChatTableHelper, myId);
		}

	}
}
