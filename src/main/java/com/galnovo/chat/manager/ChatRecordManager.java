/*
 * Keeps the conversation list as a static pool of ChatRecordModel entries, mirrored in the
 * chat-record table through ChatRecordDao. Adds write through the DAO, then merge by FromId and
 * re-sort the pool, using a ChatRecordModel instance as the comparator. getMessages replaces the
 * pool with the DAO's list, and removeChatRecord deletes both the record and the message rows of
 * that pair.
 */
package com.galnovo.chat.manager;

import android.content.Context;
import android.util.Log;

import com.galnovo.chat.chat_record_db.ChatRecordDao;
import com.galnovo.chat.chat_record_db.ChatRecordDaoImp;
import com.galnovo.chat.chat_record_db.ChatRecordModel;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatRecordManager {
	public static List<ChatRecordModel> chatRecord_pool = new ArrayList<ChatRecordModel>();
	/**
     * 删除聊天记录
     * 
     * @param id
     * @return List<ChatRecordModel>
     */
	public static List<ChatRecordModel> removeChatRecord(String id,Context c) {
		for (int i = 0; i < chatRecord_pool.size(); i++) {
			// Integer.valueOf throws NumberFormatException for a non-numeric id; only the first
			// matching entry is deleted.
			if (chatRecord_pool.get(i).getId() == Integer.valueOf(id)) {
				/////////////////删除数据库记录
				ChatRecordDao chatRecordDao=new ChatRecordDaoImp(c);
				chatRecordDao.deleteChatRecord(id);
				MessageForChatTableHelper myMessageForChatTableHelper = new MessageForChatTableHelper(c);
				// Also deletes the message rows between the record's two ids, so the conversation
				// leaves both tables.
				myMessageForChatTableHelper.deleteFriend(chatRecord_pool.get(i).getToId(),chatRecord_pool.get(i).getFromId());				
				/////////////////删除缓存记录
				chatRecord_pool.remove(i);
				break;
			}
		}
		return chatRecord_pool;
	}
	/**
     * 插入聊天记录到缓存中
     * 
     * @param messageForChatEntity
     * @param chatRecordDao
     * @param ismySend
     * @return List<ChatRecordModel>
     */
	public static List<ChatRecordModel> addChatRecord(MessageForChatEntity messageForChatEntity,ChatRecordDao chatRecordDao,boolean ismySend) {
		boolean isOk = true;
		// The DAO returns a model even on failure; an Id of -1 or 0 is treated as a failed insert
		// and is only logged.
		ChatRecordModel newChatRecordModel=chatRecordDao.addNewChatRecord(messageForChatEntity, ismySend);
		if (newChatRecordModel.getId() == -1 || newChatRecordModel.getId() == 0) {
			Log.d("db", "数据库插入失败");
		} else {
			// On success the overload merges the model into the pool; the loop below then finds
			// the same FromId and replaces that entry again, so the pool still holds one entry for
			// it. After a failed insert, the loop still merges the returned model.
			addChatRecord(newChatRecordModel);
		}
		for (int i = 0; i < chatRecord_pool.size(); i++) {
			if (chatRecord_pool.get(i).getFromId()
					.equals(newChatRecordModel.getFromId())) {
				chatRecord_pool.set(i, newChatRecordModel);
				isOk = false;
				break;
			}
		}
		if (isOk) {
			chatRecord_pool.add(newChatRecordModel);
		}
		// ChatRecordModel serves as the Comparator, so after each add the pool is ordered by its
		// compare method.
		ChatRecordModel comparator = new ChatRecordModel();
		Collections.sort(chatRecord_pool, comparator);
		return chatRecord_pool;
	}
	/**
     * 插入聊天记录到缓存中
     * 
     * @param chatRecord
     * @return List<ChatRecordModel>
     */
	public static List<ChatRecordModel> addChatRecord(ChatRecordModel chatRecord) {
		boolean isOk = true;
		// Merge by FromId: an existing entry for the sender is replaced, otherwise the record is
		// appended.
		for (int i = 0; i < chatRecord_pool.size(); i++) {
			if (chatRecord_pool.get(i).getFromId()
					.equals(chatRecord.getFromId())) {
				chatRecord_pool.set(i, chatRecord);
				isOk = false;
				break;
			}
		}
		if (isOk) {
			chatRecord_pool.add(chatRecord);
		}
		ChatRecordModel comparator = new ChatRecordModel();
		Collections.sort(chatRecord_pool, comparator);
		return chatRecord_pool;
	}
	public static List<ChatRecordModel> getMessages(String toId,
			ChatRecordDao chatRecordDao) {
		if (toId != null && !toId.equals("")) {
			// Replaces the whole pool with the DAO's list for toId; a null or empty toId keeps the
			// current pool.
			chatRecord_pool = chatRecordDao
					.getChatRecordList(toId);
		}
		return chatRecord_pool;
	}

	public static void setChatRecordModel(String fromId, String toId,
			ChatRecordDao chatRecordDao) {

		// Arguments reach the DAO in (toId, fromId) order. Only a result of exactly 1 clears the
		// cached count, and only for the entry whose FromId equals toId. The chat fragment passes
		// its own user id as fromId and the peer as toId.
		if (chatRecordDao.upDataChatRecordCount(toId, fromId) == 1) {
			for (int i = 0; i < chatRecord_pool.size(); i++) {
				if (chatRecord_pool.get(i).getFromId().equals(toId)) {
					ChatRecordModel newModel = chatRecord_pool.get(i);
					newModel.setNewMessgaeCount(0);
					chatRecord_pool.set(i, newModel);
					break;
				}
			}
		}
	}
}
