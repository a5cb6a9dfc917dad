/*
 * Defines the SQLite table for push notifications and the two mappings between it and
 * NotificationEntity: obj2ContentValues builds the values for an insert, and cursor2Entity reads
 * one row back. All three methods use the same column-name constants, so each column is named in
 * code in one place only. createTable must have run on a database before rows are inserted into it
 * or read from it.
 */
package com.galnovo.push.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnovo.push.mina.entity.NotificationEntity;

public class NotificationTable {
	// TableName
	public static final String TABLE_NAME = "apns_notification";
	// Column
	public static final String ID = "id";
	public static final String PUSH_STATE = "push_state";
	public static final String PUSH_TIME = "push_time";
	public static final String REQUEST_TIME = "request_time";
	public static final String SEND_TIME = "send_time";
	public static final String EXPIRE_TIME = "expire_time";
	public static final String APP_KEY = "app_key";
	public static final String FROM_ID = "from_id";
	public static final String FROM_INFO = "from_info";
	public static final String TO_ID = "to_id";
	public static final String TO_INFO = "to_info";
	public static final String GROUP_ID = "group_id";
	public static final String GROUP_INFO = "group_info";
	public static final String NOTIFICATION_TITLE = "notification_title";
	public static final String NOTIFICATION_DESCRIPTION = "notification_description";
	public static final String NOTIFICATION_ACTION = "notification_action";
	public static final String NOTIFICATION_EXTENDED = "notification_extended";
	public static final String USER_ID = "user_id";
	public static final String USER_READED = "user_readed";

	/**
	 * Because of IF NOT EXISTS, a second call does nothing. It never alters a table that already
	 * exists, so a column added here is missing from databases created earlier.
	 */
	public static void createTable(SQLiteDatabase aDb) {
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ");
		// An integer key, which cursor2Entity reads back as a string into Id.
		sbSql.append("(" + ID + " integer primary key autoincrement, ");
		// The '0' default applies only when an insert omits the column. obj2ContentValues always
		// puts PUSH_STATE, so a null entity field stores NULL rather than '0'; the same holds for
		// USER_READED.
		sbSql.append(PUSH_STATE + " char(1) default '0', ");
		// SQLite does not enforce the lengths in varchar(n) or char(n); they only give the column
		// text affinity, so longer strings are stored whole.
		sbSql.append(PUSH_TIME + " varchar(30), ");
		sbSql.append(REQUEST_TIME + " varchar(30), ");
		sbSql.append(SEND_TIME + " varchar(30), ");
		sbSql.append(EXPIRE_TIME + " varchar(30), ");
		sbSql.append(APP_KEY + " varchar(200), ");
		sbSql.append(FROM_ID + " varchar(200), ");
		sbSql.append(FROM_INFO + " varchar(200), ");
		sbSql.append(TO_ID + " varchar(200), ");
		sbSql.append(TO_INFO + " varchar(200), ");
		sbSql.append(GROUP_ID + " varchar(200), ");
		sbSql.append(GROUP_INFO + " varchar(200), ");
		sbSql.append(NOTIFICATION_TITLE + " varchar(200), ");
		sbSql.append(NOTIFICATION_DESCRIPTION + " text, ");
		sbSql.append(NOTIFICATION_ACTION + " varchar(100), ");
		sbSql.append(NOTIFICATION_EXTENDED + " text, ");
		sbSql.append(USER_ID + " varchar(200), ");
		sbSql.append(USER_READED + " char(1) default '0' ");
		sbSql.append(");");
		aDb.execSQL(sbSql.toString());
	}

	/**
	 * Builds the insert values from the entity, leaving Id to SQLite.
	 */
	public static ContentValues obj2ContentValues(NotificationEntity obj) {
		ContentValues values = new ContentValues();
		// Each put reads a public field of the entity directly, and ContentValues keeps a null
		// String as a NULL column value.
		values.put(PUSH_STATE, obj.PushState);
		values.put(PUSH_TIME, obj.PushTime);
		values.put(REQUEST_TIME, obj.RequestTime);
		values.put(SEND_TIME, obj.SendTime);
		values.put(EXPIRE_TIME, obj.ExpireTime);
		values.put(APP_KEY, obj.AppKey);
		values.put(FROM_ID, obj.FromId);
		values.put(FROM_INFO, obj.FromInfo);
		values.put(TO_ID, obj.ToId);
		values.put(TO_INFO, obj.ToInfo);
		values.put(GROUP_ID, obj.GroupId);
		values.put(GROUP_INFO, obj.GroupInfo);
		values.put(NOTIFICATION_TITLE, obj.NotificationTitle);
		values.put(NOTIFICATION_DESCRIPTION, obj.NotificationDescription);
		values.put(NOTIFICATION_ACTION, obj.NotificationAction);
		values.put(NOTIFICATION_EXTENDED, obj.NotificationExtended);
		values.put(USER_ID, obj.UserId);
		values.put(USER_READED, obj.UserReaded);
		return values;
	}

	/**
	 * Fills the entity from the row the cursor is on.
	 */
	public static void cursor2Entity(Cursor aCursor, NotificationEntity aEntity) {
		// getColumnIndex returns -1 for a column the cursor lacks, so the cursor must carry every
		// column read here, as a query with a null projection does. The integer id comes back
		// through getString as its decimal text.
		aEntity.Id = aCursor.getString(aCursor.getColumnIndex(ID));
		aEntity.PushState = aCursor.getString(aCursor.getColumnIndex(PUSH_STATE));
		aEntity.PushTime = aCursor.getString(aCursor.getColumnIndex(PUSH_TIME));
		aEntity.RequestTime = aCursor.getString(aCursor.getColumnIndex(REQUEST_TIME));
		aEntity.SendTime = aCursor.getString(aCursor.getColumnIndex(SEND_TIME));
		aEntity.ExpireTime = aCursor.getString(aCursor.getColumnIndex(EXPIRE_TIME));
		aEntity.AppKey = aCursor.getString(aCursor.getColumnIndex(APP_KEY));
		aEntity.FromId = aCursor.getString(aCursor.getColumnIndex(FROM_ID));
		aEntity.FromInfo = aCursor.getString(aCursor.getColumnIndex(FROM_INFO));
		aEntity.ToId = aCursor.getString(aCursor.getColumnIndex(TO_ID));
		aEntity.ToInfo = aCursor.getString(aCursor.getColumnIndex(TO_INFO));
		aEntity.GroupId = aCursor.getString(aCursor.getColumnIndex(GROUP_ID));
		aEntity.GroupInfo = aCursor.getString(aCursor.getColumnIndex(GROUP_INFO));
		aEntity.NotificationTitle = aCursor.getString(aCursor.getColumnIndex(NOTIFICATION_TITLE));
		aEntity.NotificationDescription = aCursor.getString(aCursor.getColumnIndex(NOTIFICATION_DESCRIPTION));
		aEntity.NotificationAction = aCursor.getString(aCursor.getColumnIndex(NOTIFICATION_ACTION));
		aEntity.NotificationExtended = aCursor.getString(aCursor.getColumnIndex(NOTIFICATION_EXTENDED));
		aEntity.UserId = aCursor.getString(aCursor.getColumnIndex(USER_ID));
		aEntity.UserReaded = aCursor.getString(aCursor.getColumnIndex(USER_READED));
	}
}
