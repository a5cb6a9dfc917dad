/*
 * Opens the app's SQLite database and creates or rebuilds its notification and chat tables.
 */
package com.galnovo.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private static DbHelper myInstance = null;

	/**
	 * Synchronized lazy singleton: the first caller's context is kept for the process lifetime,
	 * and later contexts are ignored.
	 */
	public static synchronized DbHelper getInstance(Context aContext) {
		if (myInstance == null) {
			myInstance = new DbHelper(aContext);
		}
		return myInstance;
	}

	public DbHelper(Context aContext) {
		super(aContext, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		NotificationTable.createTable(db);
		MessageForChatTable.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and their rows, then recreates them, so stored
		// messages do not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS apns_notification");
		db.execSQL("DROP TABLE IF EXISTS " + MessageForChatTable.TABLE_NAME);
		NotificationTable.createTable(db);
		MessageForChatTable.createTable(db);
	}

	// DataBase
	public static String DB_NAME = "db_apns.db";
	public static int DB_VERSION = 1;

	public static void deleteDataBase(Context aContext) {
		aContext.deleteDatabase(DB_NAME);
	}

}
