/*
 * Sends queued chat messages for one conversation on a background worker thread, one at a time, in
 * the order they were queued. send() adds a message under myLock and starts a worker if none is
 * running. The worker posts each message over HTTP, stores the resulting send state through
 * MessageForChatTableHelper and broadcasts it to the app. When the queue is empty the worker
 * exits, and if destroy() was called it also drops the queue, context and poster.
 */
package com.galnovo.chat.session;

import android.content.Context;
import android.content.Intent;

import com.galnovo.chat.state.MessageState;
import com.galnovo.chat.utils.ChatUtils;
import com.galnovo.chat.utils.ConnectionUtils;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.mina.PushMessageForChat;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.ResponseEntity;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * 
 * 	
 * 	作用：消息发送会话管理类，对每个被发信的人都持有一个Session ，
*        session 有一个快速线程队列用来维护每个session下的消息队列  
*				每个session 对应一个消息列表显示于用户视图上
 *
 */
public class Session {

	/**
	 * Guards the queue swap, add() and worker start in send(), and the worker's poll() and exit.
	 */
	private Object myLock = new Object();
	/**
	 * Becomes null only when the worker drains a session after destroy(); send() then creates a
	 * new queue.
	 */
	private Queue<MessageForChatEntity> mySendMessageQueue = new LinkedBlockingQueue<MessageForChatEntity>();
	/**
	 * Volatile so that the flag set by destroy() on another thread is visible to the worker.
	 */
	private volatile boolean toDestroy = false;
	/**
	 * Non-null while a worker is running. The worker clears it under myLock just before it exits,
	 * so the next send() starts a new one.
	 */
	private Thread myExecuteThread = null;
	private PushMessageForChat myPostMessage = new PushMessageForChat();
	private MessageForChatTableHelper myMessageForChatTableHelper;
	private Context myContext;

	/**
	 * Package-private, so instances come from SessionManager.getSession().
	 */
	Session(Context aContext) {
		myMessageForChatTableHelper = new MessageForChatTableHelper(aContext);
		myContext = aContext;
	}

	/**
	 * 对该session 下消息队列进行相应操作
	 * 
	 * @param message
	 */
	public void send(MessageForChatEntity message) {
		// 针对队列为空的情况就新生成一个队列,然后 对该消息队列进行相应操作message
		synchronized (this.myLock) {
			if (this.mySendMessageQueue == null) {
				this.mySendMessageQueue = new LinkedBlockingQueue<MessageForChatEntity>();
			}
			this.mySendMessageQueue.add(message);
			// 开启消息发送线程
			if (this.myExecuteThread == null) {
				// The start and the worker's exit check share myLock. A message added here is
				// therefore either polled by the running worker or picked up by a newly started
				// one, never left stranded.
				this.myExecuteThread = new ExecuteThread();
				this.myExecuteThread.start();
			}
		}
	}

	/**
	 * 消息发送线程
	 * 
	 */
	class ExecuteThread extends Thread {
		public void run() {
			while (true) {
				MessageForChatEntity mEntity;
				synchronized (myLock) {
					// An empty queue is the only way out of the loop.
					mEntity = mySendMessageQueue.poll();// 击中消息头，并删除
					if (mEntity == null) {
						if (toDestroy) {
							mySendMessageQueue = null;
							myContext = null;
							myPostMessage = null;
						}
						myExecuteThread = null;
						break;
					}
				}

				ResponseEntity response = null;
				int result=MessageState.SEND_BREAK;
				// Only logs, without skipping the message. A null type then makes the equals call
				// below throw, and the catch turns that into SEND_BREAK. An empty type matches no
				// branch.
				if (mEntity.MessageType == null || mEntity.MessageType.equals("")) {// 消息类型是必须的
					try {
						throw new Exception("消息类型为空");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				try {
					if (mEntity.MessageType.equals("text")
							|| mEntity.MessageType.equals("file/image")) {// 文本与图片的json post 方式发送
						response = myPostMessage.httpJson(
								ConnectionUtils.getPushMessageForChatUrl(myContext), mEntity);
					} else if (mEntity.MessageType.equals("file/audio")) {// 音频的 httpmultipart post 发送
						response = myPostMessage.httpMultipart(
								ConnectionUtils.getPushMessageForChatUrl(myContext), mEntity);
					}
					
					// A type other than text, image or audio leaves response null, so it is
					// recorded as SEND_BREAK.
					if (response==null) {
						result= MessageState.SEND_BREAK;
					} else {
						// The server code is compared as a string, so only "1" counts as success.
						if (response.ResponseCode.equals(String.valueOf(MessageState.SEND_SUCCEED)))
							{result = MessageState.SEND_SUCCEED;// 发送成功} 
						}else {
							result=MessageState.SEND_BREAK;
						}
					}
					
					
				} catch (Exception e) {
					result=MessageState.SEND_BREAK;
					e.printStackTrace();
				}
				// 发送成功
				if (result == MessageState.SEND_SUCCEED) {
					// 更改发送状态为成功
					mEntity.PushState = String.valueOf(MessageState.SEND_SUCCEED);
					// The state is written both to the entity, which goes into the broadcast, and
					// to the table row by Id.
					myMessageForChatTableHelper.updateSendState(String.valueOf(mEntity.Id),
							String.valueOf(MessageState.SEND_SUCCEED));
				} else if (result == MessageState.SEND_BREAK) {
					mEntity.PushState = String.valueOf(MessageState.SEND_BREAK);
					myMessageForChatTableHelper.updateSendState(String.valueOf(mEntity.Id),
							String.valueOf(MessageState.SEND_BREAK));
				}
				System.out.println("MESSAGE_RESULT=========================");
				// 使用Intent将消息发送状态传递给UI线程
				Intent intent = new Intent(ChatUtils.MESSAGE_RESULT);
				// Restricting the broadcast to this app's package keeps the result away from other
				// apps.
				intent.setPackage(myContext.getPackageName());
				intent.putExtra(ChatUtils.MSG_ID, mEntity.Id);
				intent.putExtra(ChatUtils.RESULT_KEY, result);
				intent.putExtra(ChatUtils.MSG_KEY, mEntity);
				myContext.sendBroadcast(intent);

			}
		}
	}
	/**
	 * 销毁 
	 */
	void destroy() {
		// Only sets a flag. Queued messages are still sent, and cleanup happens at the worker's
		// next empty poll.
		this.toDestroy = true;
	}
	/**
	 * 生成session key 与key
	 * 
	 * @param send_id
	 * @param to_id
	 * @param from_to_type
	 * @return
	 */
	static String getSessionKey(String send_id, String to_id,String from_to_type) {
		// For example, ("12", "34", "1") gives "12&&34&&1".
		StringBuilder builder = new StringBuilder();
		builder.append(send_id).append("&&").append(to_id)
				.append("&&")
				.append(from_to_type);
		return builder.toString();
	}

}
