/*
 * Keeps CCNoticeItem records in a local SQLite table matched by notice_id alone, with no per-user
 * column. updateInfo is the write path: it updates the row that has the same notice_id or inserts
 * a new one. delete empties the table by dropping and recreating it.
 */
package com.example.smartcc_119.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.smartcc_119.model.CCNoticeItem;
import com.example.smartcc_119.utils.StringUtils;

public class CCDBhelper extends SQLiteOpenHelper {
	private final static String TABLE_NAME="cc_message" ;
	public final static String IDFIELD="_id";
	public final static String NOTICE_ID="notice_id";
	public final static String CC_ID="cc_id";
	public final static String ADD_TIME="add_time";
	public final static String SIGN="sign";
	public final static String CONTENT="content";
	public final static String SMS_OPEN_STATUS="sms_open_status";
	private final static int DATABASE_VERSION=1;

	public CCDBhelper(Context context) {
		super(context, TABLE_NAME, null, DATABASE_VERSION);
	}
	public CCDBhelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version arguments are ignored; this constructor opens the same cc_message
		// database at version 1 as the one-argument form.
		super(context, TABLE_NAME, factory, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql=" CREATE table "+TABLE_NAME+" ("+IDFIELD+" INTEGER primary key autoincrement, "+CC_ID+" text,"+ ADD_TIME +" text,"+ SIGN +" text,"+ CONTENT +" text,"+ NOTICE_ID  +" text,"+ SMS_OPEN_STATUS +" text"+");" ;
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade");
		 String sql="drop table "+TABLE_NAME; 
		 db.execSQL(sql); 
		 // A version change drops the table and recreates it empty.
		 onCreate(db);
	}

	public void delete(){
		SQLiteDatabase db=getReadableDatabase();
		 String sql="drop table cc_message"; 
		 db.execSQL(sql); 
		 // The rebuilt table declares _id as integer primary key without autoincrement, unlike
		 // onCreate, so ids freed by removed rows can be handed out again.
		 String aa = "create table cc_message" + 
	                "(_id integer not null primary key," + 
	                "cc_id text," +
	                "add_time text," + 
	                "sign text," +
	                "content text," +
	                "notice_id text," + 
	                "sms_open_status text)";
		 db.execSQL(aa);  
	}
	public void insert(CCNoticeItem info){
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		// The item's id goes into cc_id, a column separate from notice_id, which is the lookup
		// key.
		cv.put(CC_ID, info.getId());
		cv.put(ADD_TIME, info.getAdd_time());
		cv.put(SIGN, info.getSign());
		cv.put(CONTENT, info.getContent());
		cv.put(NOTICE_ID, info.getNotice_id());
		cv.put(SMS_OPEN_STATUS, info.getSms_open_status());
		db.insert(TABLE_NAME, null,cv);
		db.close();
	}
	
	public void updateInfo(CCNoticeItem info){
		// The rest of this method runs only when notice_id is not empty.
		if(!StringUtils.isEmpty(info.getNotice_id())){
			// Matching on notice_id alone means any item with that notice_id overwrites the stored
			// one; a match rewrites content, add_time, sign and sms_open_status in every row with
			// that notice_id.
			String sql="select "+NOTICE_ID+" from cc_message where "+NOTICE_ID+" =?" ;
			SQLiteDatabase db=getReadableDatabase(); 
			Cursor cursor=db.rawQuery(sql, new String[]{info.getNotice_id()}); 
			if(!cursor.isAfterLast()){
				db=getWritableDatabase();
				sql="update cc_message set content=?, "+ADD_TIME+"=?, "+SIGN+"=?, "+SMS_OPEN_STATUS+"=? where notice_id=?";
				db.execSQL(sql, new String[]{info.getContent(),info.getAdd_time(),info.getSign(),info.getSms_open_status(),info.getNotice_id()});
				db.close();
			}
			else{
				insert(info);
			}
			// The cursor is closed only after the update or insert has run.
			cursor.close();
		}
	}
}
