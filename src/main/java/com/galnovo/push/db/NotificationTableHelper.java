/*
 * Adds an insert and a read-status update to MyNotificationTableHelper, using its own DbHelper for
 * the insert.
 */
package com.galnovo.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galnovo.chat_db.MyNotificationTableHelper;
import com.galnovo.push.mina.entity.NotificationEntity;

public class NotificationTableHelper extends MyNotificationTableHelper {

	private DbHelper myDBHelper;

	public NotificationTableHelper(Context aContext) {
		super(aContext);
		myDBHelper = DbHelper.getInstance(aContext);
	}

	/**
	 * 插入消息，返回新行的 id，失败为 -1
	 */
	public long insert(NotificationEntity notification) {
		// Stays -1 if insert throws; SQLiteDatabase.insert also returns -1 on error.
		long id = -1;
		// Serializes inserts that share this DbHelper object. The database is closed after each
		// insert, even when insert throws.
		synchronized (myDBHelper) {
			SQLiteDatabase db = myDBHelper.getWritableDatabase();
			try {
				id = db.insert(NotificationTable.TABLE_NAME, null,
						NotificationTable.obj2ContentValues(notification));
			} finally {
				db.close();
			}
		}
		return id;
	}

	public int updateUserReadStatus(String id, String status) {
		return setUserReadStatus(id, status);
	}

	/**
	 * 所有类型的未读消息数，与 getUnreadList 一致
	 */
	public int getUnreadCount(String toUserId) {
		return getUnreadList(toUserId).size();
	}
}
