/*
 * Defines the SQLite schema for stored chat messages and converts between MessageForChatEntity
 * objects and rows. createTable builds the table from the column-name constants. obj2ContentValues
 * maps entity fields to those columns for inserts or updates, and cursor2Entity copies one cursor
 * row back into an entity. All three depend on the same constants, so a column added to one must
 * also be added to the other two.
 */
package com.galnovo.push.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovo.push.mina.entity.MessageForChatEntity;

public class MessageForChatTable {
	// TableName
	public static final String TABLE_NAME = "apns_message_for_chat";
	// Column
	public static final String ID = "id";
	public static final String PUSH_STATE = "push_state";
	public static final String PUSH_TIME = "push_time";
	public static final String REQUEST_TIME = "request_time";
	public static final String SEND_TIME = "send_time";
	public static final String APP_KEY = "app_key";
	public static final String FROM_ID = "from_id";
	public static final String FROM_INFO = "from_info";
	public static final String TO_ID = "to_id";
	public static final String TO_INFO = "to_info";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_INFO = "group_info";
	public static final String MESSAGE_TYPE = "message_type";
	public static final String MESSAGE = "message";
	public static final String FILE_URL = "file_url";
	public static final String FILE_PATH = "file_path";
	public static final String FILE_NAME = "file_name";
	public static final String FILE_TYPE = "file_type";
	public static final String FILE_SIZE = "file_size";
	// 扩展字段(客户端)
	public static final String USER_ID = "user_id"; // 最终接收消息的用户ID
	public static final String USER_READED = "user_readed"; // 用户是否读过此消息

	public static void createTable(SQLiteDatabase aDb) {
		StringBuffer sbSql = null;

		sbSql = new StringBuffer();
		// IF NOT EXISTS makes a repeated call a no-op when the table already exists.
		sbSql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ");
		// SQLite assigns the id on insert. obj2ContentValues never sets it, and cursor2Entity
		// reads it back as a string.
		sbSql.append("(" + ID + " integer primary key autoincrement, ");
		// The default '0' applies only when an insert leaves the column out. obj2ContentValues
		// always includes push_state, so a null PushState is stored as NULL rather than '0'.
		sbSql.append(PUSH_STATE + " char(1) default '0', ");
		// SQLite does not enforce the varchar and char lengths; they only give these columns text
		// affinity.
		sbSql.append(PUSH_TIME + " varchar(30), ");
		sbSql.append(REQUEST_TIME + " varchar(30), ");
		sbSql.append(SEND_TIME + " varchar(30), ");
		sbSql.append(APP_KEY + " varchar(200), ");
		sbSql.append(FROM_ID + " varchar(200), ");
		sbSql.append(FROM_INFO + " varchar(200), ");
		sbSql.append(TO_ID + " varchar(200), ");
		sbSql.append(TO_INFO + " varchar(200), ");
		sbSql.append(GROUP_ID + " varchar(200), ");
		sbSql.append(GROUP_INFO + " varchar(200), ");
		sbSql.append(MESSAGE_TYPE + " varchar(100), ");
		sbSql.append(MESSAGE + " text, ");
		sbSql.append(FILE_URL + " varchar(400), ");
		sbSql.append(FILE_PATH + " varchar(300), ");
		sbSql.append(FILE_NAME + " varchar(200), ");
		sbSql.append(FILE_TYPE + " varchar(10), ");
		sbSql.append(FILE_SIZE + " varchar(30), ");
		sbSql.append(USER_ID + " varchar(200), ");
		// user_readed follows the same rule: its '0' default is bypassed because obj2ContentValues
		// always puts UserReaded.
		sbSql.append(USER_READED + " char(1) default '0' ");
		sbSql.append(");");
		aDb.execSQL(sbSql.toString());
	}

	/**
	 * Maps every column except id, so the values suit both insert and update without touching the
	 * key. All fields are stored as strings, including times and file size.
	 */
	public static ContentValues obj2ContentValues(MessageForChatEntity obj) {
		ContentValues values = new ContentValues();
		values.put(PUSH_STATE, obj.PushState);
		values.put(PUSH_TIME, obj.PushTime);
		values.put(REQUEST_TIME, obj.RequestTime);
		values.put(SEND_TIME, obj.SendTime);
		values.put(APP_KEY, obj.AppKey);
		values.put(FROM_ID, obj.FromId);
		values.put(FROM_INFO, obj.FromInfo);
		values.put(TO_ID, obj.ToId);
		values.put(TO_INFO, obj.ToInfo);
		values.put(GROUP_ID, obj.GroupId);
		values.put(GROUP_INFO, obj.GroupInfo);
		values.put(MESSAGE_TYPE, obj.MessageType);
		values.put(MESSAGE, obj.Message);
		values.put(FILE_URL, obj.FileUrl);
		values.put(FILE_PATH, obj.FilePath);
		values.put(FILE_NAME, obj.FileName);
		values.put(FILE_TYPE, obj.FileType);
		values.put(FILE_SIZE, obj.FileSize);
		values.put(USER_ID, obj.UserId);
		values.put(USER_READED, obj.UserReaded);
		return values;
	}

	/**
	 * Fills the caller's entity in place from the cursor's current row; the caller positions the
	 * cursor and closes it.
	 */
	public static void cursor2Entity(Cursor aCursor,
			MessageForChatEntity aEntity) {
		// getColumnIndex returns -1 for a column missing from the cursor, so the cursor must
		// select every column of this table or the read fails. SQLite returns the integer id in
		// text form, for example 42 becomes "42".
		aEntity.Id = aCursor.getString(aCursor.getColumnIndex(ID));
		aEntity.PushState = aCursor.getString(aCursor.getColumnIndex(PUSH_STATE));
		aEntity.PushTime = aCursor.getString(aCursor.getColumnIndex(PUSH_TIME));
		aEntity.RequestTime = aCursor.getString(aCursor
				.getColumnIndex(REQUEST_TIME));
		aEntity.SendTime = aCursor.getString(aCursor.getColumnIndex(SEND_TIME));
		aEntity.AppKey = aCursor.getString(aCursor.getColumnIndex(APP_KEY));
		aEntity.FromId = aCursor.getString(aCursor.getColumnIndex(FROM_ID));
		aEntity.FromInfo = aCursor.getString(aCursor.getColumnIndex(FROM_INFO));
		aEntity.ToId = aCursor.getString(aCursor.getColumnIndex(TO_ID));
		aEntity.ToInfo = aCursor.getString(aCursor.getColumnIndex(TO_INFO));
		aEntity.GroupId = aCursor.getString(aCursor.getColumnIndex(GROUP_ID));
		aEntity.GroupInfo = aCursor.getString(aCursor
				.getColumnIndex(GROUP_INFO));
		aEntity.MessageType = aCursor.getString(aCursor
				.getColumnIndex(MESSAGE_TYPE));
		aEntity.Message = aCursor.getString(aCursor.getColumnIndex(MESSAGE));
		aEntity.FileUrl = aCursor.getString(aCursor.getColumnIndex(FILE_URL));
		aEntity.FilePath = aCursor.getString(aCursor.getColumnIndex(FILE_PATH));
		aEntity.FileName = aCursor.getString(aCursor.getColumnIndex(FILE_NAME));
		aEntity.FileType = aCursor.getString(aCursor.getColumnIndex(FILE_TYPE));
		aEntity.FileSize = aCursor.getString(aCursor.getColumnIndex(FILE_SIZE));
		aEntity.UserId = aCursor.getString(aCursor.getColumnIndex(USER_ID));
		aEntity.UserReaded = aCursor.getString(aCursor
				.getColumnIndex(USER_READED));
	}

}
