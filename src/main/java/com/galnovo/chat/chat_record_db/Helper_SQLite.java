/*
 * Opens chat_record.db and creates its single chatrecord table. On any version change it drops
 * that table and creates it again, so stored conversation rows are lost on upgrade.
 */
package com.galnovo.chat.chat_record_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天纪录SQLite的帮助类
 * 
 * 
 */
public class Helper_SQLite extends SQLiteOpenHelper {

	public static final String DB_NAME = "chat_record.db";
	/**
	 * Raising this number runs onUpgrade on the next open, which empties the chatrecord table.
	 */
	public static final int VERSION = 21;

	public Helper_SQLite(Context context) {
		// 创建聊天纪录数据库
		super(context, DB_NAME, null, VERSION);

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        // Column names must stay in step with ChatRecord_DB; id is autoincrement, so inserts
        // supply none.
        String chatrecord = "create table chatrecord(id integer primary key autoincrement,message varchar(50),toId varchar(50),fromId varchar(50),messageTime varchar(50),messageType varchar(50),group_id varchar(50),userReaded varchar(50),upTime varchar(50),FromInfo varchar(50),ToInfo varchar(50),newMessgaeCount integer)";
        db.execSQL(chatrecord);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists chatrecord");
        // 创建新表
        onCreate(db);
	}

}
