/*
 * Keeps one summary row per conversation in the chatrecord table of Helper_SQLite's database,
 * keyed by the fromId and toId pair. addNewChatRecord sets the direction of the pair from isMe and
 * reads the unread count for that pair or group from the message table. It then inserts a new row
 * or rewrites the existing one through upDataChatRecord. Each method fetches the database from the
 * helper into the shared db field and, except getChatRecord, closes it in finally. Exceptions are
 * printed and turned into default return values rather than thrown.
 */
package com.galnovo.chat.chat_record_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovo.chat.state.MessageState;
import com.galnovo.push.db.MessageForChatTableHelper;
import com.galnovo.push.mina.entity.MessageForChatEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatRecordDaoImp implements ChatRecordDao {

	private Helper_SQLite helper;
	/**
	 * Shared by all methods; each one assigns it from helper before use.
	 */
	private SQLiteDatabase db;
	/**
	 * Reads unread counts from the table of individual chat messages.
	 */
	private MessageForChatTableHelper myMessageForChatTableHelper;

	public ChatRecordDaoImp(Context c) {
		helper = new Helper_SQLite(c);
		myMessageForChatTableHelper = new MessageForChatTableHelper(c);
	}

	// 添加新的聊天纪录
	public ChatRecordModel addNewChatRecord(MessageForChatEntity message,
			boolean isMe) {

		// Returned even when an exception cuts the work short, so callers judge success by its id.
		ChatRecordModel chatRecordModel = new ChatRecordModel();
		try {
			db = helper.getWritableDatabase();

			int unReadCount = 0;
			String formId, toId, fromInfo, toInfo;
			// With isMe the pair is flipped: a message From A To B saved with isMe true is keyed
			// fromId B, toId A, the same row an incoming B-to-A message uses.
			if (isMe) {
				formId = message.ToId;
				toId = message.FromId;
				fromInfo = message.ToInfo;
				toInfo = message.FromInfo;
			} else {
				formId = message.FromId;
				toId = message.ToId;
				fromInfo = message.FromInfo;
				toInfo = message.ToInfo;
			}

			// An empty GroupId means a one-to-one chat and a non-empty one a group; a null GroupId
			// leaves the unread count at 0.
			if (message.GroupId != null && message.GroupId.equals("")) {
				unReadCount = myMessageForChatTableHelper
						.getCountByReadStatusForFriend(formId, toId,
								String.valueOf(MessageState.MESSAGE_UNREAD));
			} else if (message.GroupId != null
					&& !message.GroupId.equals("")) {
				unReadCount = myMessageForChatTableHelper
						.getCountByReadStatusForGroup(message.GroupId, toId,
								String.valueOf(MessageState.MESSAGE_UNREAD));
			}
			
			// Picks insert or update, so at most one row is written for the pair in this call.
			boolean isChatChecord = getChatRecord(formId, toId);
			if (!isChatChecord) {
				ContentValues values = new ContentValues();

				chatRecordModel.setFromId(formId);
				chatRecordModel.setToId(toId);
				chatRecordModel.setMessage(message.Message);
				chatRecordModel.setMessageTime(message.SendTime);
				chatRecordModel.setMessageType(message.MessageType);
				chatRecordModel.setNewMessgaeCount(unReadCount);
				chatRecordModel.setUserReaded(message.UserReaded);
				chatRecordModel.setGroup_id(message.GroupId);
				// The current time in milliseconds, as text, becomes upTime, which orders the
				// conversation list.
				chatRecordModel.setUp_date(String.valueOf(System
						.currentTimeMillis()));
				chatRecordModel.setFromInfo(fromInfo);
				chatRecordModel.setToInfo(toInfo);
				values = getContent(chatRecordModel);
				// 插入数据
				long i = db.insert("chatrecord", null, values);
				// insert returns -1 on failure; the long is turned into an int through its string
				// form.
				chatRecordModel.setId(Integer.valueOf(String.valueOf(i)));
			}
			else{

				chatRecordModel.setFromId(formId);
				chatRecordModel.setToId(toId);
				chatRecordModel.setMessage(message.Message);
				chatRecordModel.setMessageTime(message.SendTime);
				chatRecordModel.setMessageType(message.MessageType);
				chatRecordModel.setNewMessgaeCount(unReadCount);
				chatRecordModel.setUserReaded(message.UserReaded);
				chatRecordModel.setGroup_id(message.GroupId);
				chatRecordModel.setUp_date(String.valueOf(System
						.currentTimeMillis()));
				chatRecordModel.setFromInfo(fromInfo);
				chatRecordModel.setToInfo(toInfo);
				// The update path yields the existing row's id, 0 when no row matched, or -1 on
				// error.
				long i = upDataChatRecord(chatRecordModel);
				chatRecordModel.setId(Integer.valueOf(String.valueOf(i)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return chatRecordModel;
	}

	// 修改聊天纪录
	public int upDataChatRecord(ChatRecordModel message) {
		// Stays -1 if an exception occurs; otherwise it first holds the number of rows changed.
		int i = -1;
		ContentValues values = new ContentValues();
		try {

			db = helper.getWritableDatabase();
			values = getContent(message);
			// Rewrites every column of the matching row, including the unread count.
			i = db.update(ChatRecord_DB.CHATRECORD, values, "fromId=? and toId=?",
					new String[] { message.getFromId(), message.getToId() });
			// Only a single changed row is swapped for its id; 0 or several changed rows are
			// returned as a count.
			if (i == 1) {
				i = getChatRecordId(message.getFromId(), message.getToId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}

		}

		return i;
	}

	/**
	 * Maps the model to columns without id, so insert lets autoincrement assign it and update
	 * leaves it unchanged.
	 */
	public ContentValues getContent(ChatRecordModel message) {
		ContentValues values = new ContentValues();
		values.put(ChatRecord_DB.FROMID, message.getFromId());
		values.put(ChatRecord_DB.TOID, message.getToId());
		values.put(ChatRecord_DB.MESSAGE, message.getMessage());
		values.put(ChatRecord_DB.MESSAGE_TIME, message.getMessageTime());
		values.put(ChatRecord_DB.MESSAGE_TYPE, message.getMessageType());
		values.put(ChatRecord_DB.NEW_MESSGAE_COUNT, message.getNewMessgaeCount());
		values.put(ChatRecord_DB.USERREADED, message.getUserReaded());
		values.put(ChatRecord_DB.GROUP_ID, message.getGroup_id());
		values.put(ChatRecord_DB.UPDATE, message.getUp_date());
		values.put(ChatRecord_DB.FROMINFO, message.getFromInfo());
		values.put(ChatRecord_DB.TOINFO, message.getToInfo());
		return values;

	}

	// 获取某聊天纪录
	public boolean getChatRecord(String fromId, String toId) {
		Cursor cursor = null;
		int i = 0;
		try {

			db = helper.getWritableDatabase();
			cursor = db.query(ChatRecord_DB.CHATRECORD, null,
					"fromId=? and toId=?", new String[] { fromId, toId }, null,
					null, null);
			// The count stays 0 if the query throws, so an error reads as no row.
			i = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		// True when at least one row exists for the pair.
		if (i != 0) {
			return true;
		} else {
			return false;
		}

	}

	// 获取对话列表
	public List<ChatRecordModel> getChatRecordList(String toId) {
		Cursor cursor = null;
		List<ChatRecordModel> list = new ArrayList<ChatRecordModel>();
		try {
			db = helper.getWritableDatabase();
			// Rows where the user is the recipient, newest upTime first.
			cursor = db.query(ChatRecord_DB.CHATRECORD, null, "toId=?",
					new String[] { toId }, null, null, "upTime COLLATE LOCALIZED desc");
			while (cursor.moveToNext()) {
				ChatRecordModel chatRecordModel = new ChatRecordModel();

				chatRecordModel.setId(cursor.getInt(cursor
						.getColumnIndex(ChatRecord_DB.ID)));
				chatRecordModel.setFromId(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.FROMID)));
				chatRecordModel.setToId(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.TOID)));
				chatRecordModel.setMessage(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.MESSAGE)));
				chatRecordModel.setMessageTime(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.MESSAGE_TIME)));
				chatRecordModel.setMessageType(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.MESSAGE_TYPE)));
				chatRecordModel.setNewMessgaeCount(cursor.getInt(cursor
						.getColumnIndex(ChatRecord_DB.NEW_MESSGAE_COUNT)));
				chatRecordModel.setUserReaded(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.USERREADED)));
				chatRecordModel.setGroup_id(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.GROUP_ID)));
				chatRecordModel.setUp_date(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.UPDATE)));
				chatRecordModel.setFromInfo(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.FROMINFO)));
				chatRecordModel.setToInfo(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.TOINFO)));
				list.add(chatRecordModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	// 获取聊天纪录实体
	public ChatRecordModel getChatRecordModel(String fromId, String toId) {
		Cursor cursor = null;
		// An empty model comes back when no row matches; with several matches the last one read
		// wins.
		ChatRecordModel chatRecordModel = new ChatRecordModel();
		try {

			db = helper.getWritableDatabase();
			cursor = db.query(ChatRecord_DB.CHATRECORD, null,
					"fromId=? and toId=?", new String[] { fromId, toId }, null,
					null, null);

			while (cursor.moveToNext()) {
				chatRecordModel.setId(cursor.getInt(cursor
						.getColumnIndex(ChatRecord_DB.ID)));
				chatRecordModel.setFromId(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.FROMID)));
				chatRecordModel.setToId(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.TOID)));
				chatRecordModel.setMessage(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.MESSAGE)));
				chatRecordModel.setMessageTime(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.MESSAGE_TIME)));
				chatRecordModel.setMessageType(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.MESSAGE_TYPE)));
				chatRecordModel.setNewMessgaeCount(cursor.getInt(cursor
						.getColumnIndex(ChatRecord_DB.NEW_MESSGAE_COUNT)));
				chatRecordModel.setUserReaded(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.USERREADED)));
				chatRecordModel.setGroup_id(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.GROUP_ID)));
				chatRecordModel.setUp_date(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.UPDATE)));
				chatRecordModel.setFromInfo(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.FROMINFO)));
				chatRecordModel.setToInfo(cursor.getString(cursor
						.getColumnIndex(ChatRecord_DB.TOINFO)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}

		}

		return chatRecordModel;

	}

	/**
	 * 更具fromid和toid获取数据库中聊天纪录的id
	 */

	public int getChatRecordId(String fromId, String toId) {
		Cursor cursor = null;
		// -1 when no row matches; with several matches the id of the last one read is returned.
		int id = -1;
		try {

			db = helper.getWritableDatabase();
			cursor = db.query(ChatRecord_DB.CHATRECORD, null,
					"fromId=? and toId=?", new String[] { fromId, toId }, null,
					null, null);
			while (cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex(ChatRecord_DB.ID));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return id;
	}
	//清除未读计数器
		public int upDataChatRecordCount(String fromId, String toId) {
			// Sets the unread count to 0 and returns the number of rows changed, 0 on error or no
			// match.
			int i = 0;
			try {
				ContentValues values = new ContentValues();
				values.put(ChatRecord_DB.NEW_MESSGAE_COUNT, 0);
				db = helper.getWritableDatabase();
				i = db.update(ChatRecord_DB.CHATRECORD, values, "fromId=? and toId=?",
						new String[] { fromId, toId });
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}

			}
			return i;
		}
	//删除聊天纪录
		public int deleteChatRecord(String id) {
			// Returns the number of rows deleted; 0 if the id matches none.
			int tag = 0;
			try {
				db = helper.getWritableDatabase();
				tag = db.delete(ChatRecord_DB.CHATRECORD, ChatRecord_DB.ID + " =? ",
						new String[] { id });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}

			return tag;

		}

}
