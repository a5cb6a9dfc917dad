/*
 * Keeps one-to-one chat messages in a SQLite table whose name is also used as the database file
 * name. insert writes one message, updateInfo changes an existing message's read status or inserts
 * it if it is missing, and query returns one page of the conversation between two members, newest
 * first. delete and onUpgrade both drop the table and rebuild it with the same schema as onCreate.
 * Each public method opens its own database and closes it before returning.
 */
package com.example.smartcc_119.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.smartcc_119.model.ChatDataInfo;

import java.util.ArrayList;

public class PersonalMessageDBHelper extends SQLiteOpenHelper {

	// 表名
	private static final String TABLE_NAME = "personalmessage_message";
	// 表ID名
	public static final String IDFIELD = "_id";
	// 聊天信息ID
	public static final String CHAT_ID = "chat_id";
	// 聊天信息内容
	public static final String CHAT_CONTENT = "chat_content";
	// 用户ID
	public static final String SEND_MEMBER_ID = "send_member_id";
	// 接收人ID
	public static final String RECEIVE_MEMBER_ID = "receive_member_id";
	// 添加时间
	public static final String ADD_TIME = "add_time";
	// 打开时间
	public static final String OPEN_TIME = "open_time";
	// 阅读状态
	public static final String VIEW_STATUS = "view_status";
	// 受理状态
	public static final String ACCEPT_STATUS = "accept_status";
	// 用户头像URL
	public static final String CHAT_MEMBER_ICON = "chat_member_icon";

	private static final int DATABASE_VERSION = 1;

	public PersonalMessageDBHelper(Context context) {
		// TABLE_NAME is passed as the database file name, so the file and the table share one
		// name.
		super(context, TABLE_NAME, null, DATABASE_VERSION);
	}

	public PersonalMessageDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _id is text, so add_time is ordered by string comparison in query.
		String sql = "CREATE table " + TABLE_NAME + " (" + IDFIELD
				+ " INTEGER primary key autoincrement, " + CHAT_ID + " text,"
				+ CHAT_CONTENT + " text," + SEND_MEMBER_ID + " text,"
				+ RECEIVE_MEMBER_ID + " text," + ADD_TIME + " text,"
				+ OPEN_TIME + " text," + VIEW_STATUS + " text," + ACCEPT_STATUS
				+ " text," + CHAT_MEMBER_ICON + " text);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade");
		// A version change throws away all stored messages and starts again from an empty table.
		String sql = "drop table " + TABLE_NAME;
		db.execSQL(sql);
		this.onCreate(db);
	}

	/**
	 * Empties the table by dropping it and rebuilding it. The CREATE statement must be kept in
	 * step with the one in onCreate.
	 */
	public void delete() {
		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "drop table " + TABLE_NAME;
		db.execSQL(sql);
		sql = "CREATE table " + TABLE_NAME + " (" + IDFIELD
				+ " INTEGER primary key autoincrement, " + CHAT_ID + " text,"
				+ CHAT_CONTENT + " text," + SEND_MEMBER_ID + " text,"
				+ RECEIVE_MEMBER_ID + " text," + ADD_TIME + " text,"
				+ OPEN_TIME + " text," + VIEW_STATUS + " text," + ACCEPT_STATUS
				+ " text," + CHAT_MEMBER_ICON + " text);";
		db.execSQL(sql);
	}

	/**
	 * 添加记录
	 * 
	 * @param chatDataInfo
	 */
	public void insert(ChatDataInfo chatDataInfo) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(CHAT_ID, chatDataInfo.getChat_id());
		cv.put(CHAT_CONTENT, chatDataInfo.getChat_content());
		cv.put(SEND_MEMBER_ID, chatDataInfo.getSend_member_id());
		cv.put(RECEIVE_MEMBER_ID, chatDataInfo.getReceive_member_id());
		cv.put(ADD_TIME, chatDataInfo.getAdd_time());
		cv.put(OPEN_TIME, chatDataInfo.getOpen_time());
		cv.put(VIEW_STATUS, chatDataInfo.getView_status());
		cv.put(ACCEPT_STATUS, chatDataInfo.getAccept_status());
		cv.put(CHAT_MEMBER_ICON, chatDataInfo.getChat_member_icon());
		db.insert(TABLE_NAME, null, cv);
		db.close();
	}

	/**
	 * 修改记录
	 * 
	 * @param msg
	 */
	public void updateInfo(ChatDataInfo msg) {
		if (msg.getSend_member_id() != null) {
			// Messages are matched on the pair chat_id and send_member_id, not on _id. A message
			// with a null sender is ignored entirely.
			String sql = "select _id from "
					+ TABLE_NAME
					+ " where  chat_id=? and send_member_id =?";
			SQLiteDatabase db1 = this.getReadableDatabase();
			Cursor cursor = db1
					.rawQuery(sql, new String[] { msg.getChat_id(),
							msg.getSend_member_id() });
			// On a fresh cursor isAfterLast is true only when the query found no rows. So an
			// existing message has only its view_status updated, and an unknown one is inserted in
			// full.
			if (!cursor.isAfterLast()) {
				SQLiteDatabase db = this.getWritableDatabase();
				sql = "update " + TABLE_NAME
						+ " set view_status=? where chat_id=? and send_member_id=?";
				db.execSQL(sql, new String[] { msg.getView_status(),
						msg.getChat_id(), msg.getSend_member_id() });
				db.close();

			} else {
				insert(msg);
			}
			cursor.close();
		}
	}

	/**
	 * 查询我和某人聊天记录
	 */
	public ArrayList<ChatDataInfo> query(String send_member_id,
			String receive_member_id, int firstResult, int maxResult) {
		ArrayList<ChatDataInfo> tempChatDataInfos = new ArrayList<ChatDataInfo>();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from "
				+ TABLE_NAME
				+ " where (send_member_id=? and receive_member_id=?) or (send_member_id=? and receive_member_id=?) ORDER BY add_time DESC limit ?,?";

		Cursor mCursor = db.rawQuery(sql, new String[] { send_member_id,
				receive_member_id, receive_member_id, send_member_id,
				String.valueOf(firstResult), String.valueOf(maxResult) });

		// Callers get null, not an empty list, when the page has no rows, so they must check for
		// null before iterating.
		if (mCursor.getCount() < 1) {
			tempChatDataInfos = null;
		} else {
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				ChatDataInfo tempChatDataInfo = new ChatDataInfo();
				tempChatDataInfo.setChat_id(mCursor.getString(mCursor
						.getColumnIndex(CHAT_ID)));
				tempChatDataInfo.setChat_content(mCursor.getString(mCursor
						.getColumnIndex(CHAT_CONTENT)));
				tempChatDataInfo.setSend_member_id(mCursor.getString(mCursor
						.getColumnIndex(SEND_MEMBER_ID)));
				tempChatDataInfo.setReceive_member_id(mCursor.getString(mCursor
						.getColumnIndex(RECEIVE_MEMBER_ID)));
				tempChatDataInfo.setAdd_time(mCursor.getString(mCursor
						.getColumnIndex(ADD_TIME)));
				tempChatDataInfo.setOpen_time(mCursor.getString(mCursor
						.getColumnIndex(OPEN_TIME)));
				tempChatDataInfo.setView_status(mCursor.getString(mCursor
						.getColumnIndex(VIEW_STATUS)));
				tempChatDataInfo.setAccept_status(mCursor.getString(mCursor
						.getColumnIndex(ACCEPT_STATUS)));
				tempChatDataInfo.setChat_member_icon(mCursor.getString(mCursor
						.getColumnIndex(CHAT_MEMBER_ICON)));

				tempChatDataInfos.add(tempChatDataInfo);
				mCursor.moveToNext();
			}
		}

		mCursor.close();
		db.close();
		return tempChatDataInfos;
	}
}
