/*
 * Base for screens that show the current user's chat records and unread notification counts,
 * backed by the shared ChatRecordManager pool. onCreate reads the push user id, builds the DAOs
 * and loads messages into the pool. onResume registers an ordered-broadcast receiver at priority
 * 999 and draws the pool, and onPause unregisters it. Incoming messages are stored and appended to
 * the pool. Notifications either only trigger a count refresh or are recorded and consumed, as the
 * subclass decides through the abstract hooks, and onDestroy empties the pool.
 */
package com.galnovo.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public abstract class ChatRecordBaseFragment extends Fragment {
	private PackageManager pm;
	
	private ChatRecordDao chatRecordDao;
	private NotificationTableHelper myNotificationTableHelper;

	private Boolean isRegister = false;
	private String FromId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must run first, because it sets FromId, which getMessages below and the receiver's
		// filters both use.
		initChatRecordView();
		chatRecordDao = new ChatRecordDaoImp(getActivity());
		myNotificationTableHelper = new NotificationTableHelper(getActivity());
		// Loads this user's records into ChatRecordManager.chatRecord_pool, which onResume later
		// passes to refreshnChatRecordView.
		ChatRecordManager.getMessages(FromId, chatRecordDao);
		pm = getActivity().getPackageManager();
		
		super.onCreate(savedInstanceState);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent broadcast) {
			// Messages are handled only when the subclass opts in through isChatRecord and the
			// message's ToId matches the logged-in user.
			if (ChatUtils.PRIVATE_NEW_MESSAGE_ACTION.equals(broadcast
					.getAction())) {
				if (isChatRecord()) {
					MessageForChatEntity msg = (MessageForChatEntity) broadcast
							.getSerializableExtra(ChatUtils.MSG_KEY);
					if (msg.ToId.equals(FromId)) {
						ChatRecordModel newMessageModel = chatRecordDao
								.addNewChatRecord(msg, false);
						// The DAO reports a failed insert with an id of -1 or 0; only a real row
						// id is added to the pool and shown.
						if (newMessageModel.getId() != -1
								&& newMessageModel.getId() != 0) {
							List<ChatRecordModel> temp = ChatRecordManager
									.addChatRecord(newMessageModel);
							refreshnChatRecordView(temp);
						} else {
							Log.d("db", "数据库插入失败");
						}
						// Stops lower-priority receivers of this ordered broadcast from handling
						// the message too, even when the insert failed.
						this.abortBroadcast();
					}

				}
			}else if (ChatUtils.NOTIFICATION_ACTION.equals(broadcast.getAction())){
				if (isNotification()) {
					NotificationEntity notificationEntity = (NotificationEntity) broadcast
							.getSerializableExtra(ChatUtils.MSG_KEY);
					if(notificationEntity.ToId.equals(PushConfigSP.getPushUserId(getActivity()))){
						// When the subclass does not consume notifications, only the count is
						// refreshed and the broadcast goes on to other receivers. Otherwise the
						// entity is stored as unread, put first in MyNotificationManager, counted,
						// and the broadcast is aborted.
						if(!isAbortBroadcastNotification()){
							refreshNotificationCount();
						}else{
							notificationEntity.UserReaded = String
									.valueOf(NotificationState.NOTIFICATION_UNREAD);
							myNotificationTableHelper.updateUserReadStatus(
									notificationEntity.Id,
									notificationEntity.UserReaded);
							MyNotificationManager.addFristNotificationEntity(notificationEntity);
							refreshNotificationCount();
							this.abortBroadcast();
						}
					}
				}
			}
		}
	};
	
	private void initChatRecordView() {
		FromId = PushConfigSP.getPushUserId(getActivity());
		// A missing user id only shows a toast; later matching uses the null or empty FromId as it
		// is.
		if (FromId == null || "".equals(FromId)) {
			Toast.makeText(getActivity(), "初始化错误...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onResume() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ChatUtils.PRIVATE_NEW_MESSAGE_ACTION);
		intentFilter.addAction(ChatUtils.MESSAGE_RESULT);
		intentFilter.addAction(ChatUtils.NOTIFICATION_ACTION);
		// Priority 999 ranks this receiver below NotificationBaseFragment's 1000 for the
		// notification action, so an open notification list gets those broadcasts first.
		intentFilter.setPriority(999);
		// From Android 13 (API 33) a runtime receiver must declare whether it is exported; not
		// exporting it keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, intentFilter);
		}

		refreshnChatRecordView(ChatRecordManager.chatRecord_pool);
		System.out.println("onResume");
		isRegister = true;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Clears the static pool so that the next fragment starts from a fresh getMessages load.
		ChatRecordManager.chatRecord_pool.clear();

		super.onDestroy();
	}

	@Override
	public void onPause() {
		System.out.println("onPause");
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is swallowed here.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {

		}
		super.onPause();
	}

	public ChatRecordDao getChatRecordDao() {
		return chatRecordDao;
	}

	public void setChatRecordDao(ChatRecordDao chatRecordDao) {
		this.chatRecordDao = chatRecordDao;
	}

	public List<ChatRecordModel> getChatRecordList() {
		return ChatRecordManager.chatRecord_pool;
	}

	/**
	 * 未读事件提醒的数量
	 */
	protected int getNotificationCount(String notificationAction) throws Exception {
		return ChatUtils.getNotificationCountByReadStatus(getActivity(),
				FromId, notificationAction,
				String.valueOf(NotificationState.NOTIFICATION_UNREAD));
	}

	protected abstract void refreshNotificationCount();
	
	public Boolean getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(Boolean isRegister) {
		this.isRegister = isRegister;
	}
	
	public NotificationEntity getLastNotificationEntity(String notificationAction) {
		return ChatUtils.queryLastNotificationEntity(getActivity(), FromId,	notificationAction);
	}

	protected abstract boolean isChatRecord();

	protected abstract boolean isNotification();
	
	protected abstract boolean isAbortBroadcastNotification();
	
	protected abstract void refreshnChatRecordView(List<ChatRecordModel> models);

	/**
	 * Removes the record through ChatRecordManager and returns the updated pool without redrawing;
	 * deleteChatRecordRefreshn below also redraws.
	 */
	public List<ChatRecordModel> deleteChatRecord(String messageModelTableId) {
		return ChatRecordManager.removeChatRecord(messageModelTableId, getActivity());
	}

	public void deleteChatRecordRefreshn(String messageModelTableId) {
		List<ChatRecordModel> messageModels = ChatRecordManager.removeChatRecord(messageModelTableId, getActivity());
		// 更新UI
		refreshnChatRecordView(messageModels);
	}
}
