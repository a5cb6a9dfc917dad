/*
 * Stores CCNoticeItem records per user in a local SQLite table, where a row is identified by
 * notice_id, sign and user_id together. updateInfo is the write path: it changes only
 * sms_open_status on a match and inserts the full item otherwise. query reads pages back by
 * insertion order, newest first. Schema changes are handled by dropping and recreating the table,
 * not by migrating it.
 */
package com.example.smartcc_119.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.smartcc_119.model.CCNoticeItem;

import java.util.ArrayList;

public class CCNoticeDBHelper extends SQLiteOpenHelper {
	private final static String TABLE_NAME="ccnotice_message" ;
	public final static String IDFIELD="_id";
	public final static String NOTICE_ID="notice_id";
	public final static String CCN_ID="ccn_id";
	public final static String ADD_TIME="add_time";
	public final static String SIGN="sign";
	public final static String CONTENT="content";
	public final static String SMS_OPEN_STATUS="sms_open_status";
	public final static String USER_ID="user_id";
	/**
	 * At version 2, opening a database created at version 1 runs onUpgrade, which throws away the
	 * existing rows.
	 */
	private final static int DATABASE_VERSION=2;

	public CCNoticeDBHelper(Context context) {
		super(context, TABLE_NAME, null, DATABASE_VERSION);
	}
	public CCNoticeDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every item field, user_id included, is text; the autoincrement _id records insertion
		// order, which is what query sorts by.
		String sql=" CREATE table "+TABLE_NAME+" ("+IDFIELD+" INTEGER primary key autoincrement, "+CCN_ID+" text,"+ ADD_TIME +" text,"+ SIGN +" text,"+ CONTENT +" text,"+ NOTICE_ID  +" text,"+ SMS_OPEN_STATUS +" text,"+ USER_ID  +" text"+");" ;
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade");
		 String sql="drop table "+TABLE_NAME; 
		 db.execSQL(sql); 
		 onCreate(db);
	}

	/**
	 * Removes the rows of every user by dropping and rebuilding the table; the rebuilt _id is
	 * integer primary key without autoincrement.
	 */
	public void delete(){
		SQLiteDatabase db=getReadableDatabase();
		 String sql="drop table ccnotice_message"; 
		 db.execSQL(sql); 
		 String aa = "create table ccnotice_message" + 
	                "(_id integer not null primary key," + 
	                "ccn_id text," +
	                "add_time text," + 
	                "sign text," +
	                "content text," +
	                "notice_id text," + 
	                "sms_open_status text," + 
	                "user_id text);" ;
		 db.execSQL(aa);  
	}
	/**
	 * Appends a row unconditionally; repeated items are avoided only by calling updateInfo
	 * instead.
	 */
	public void insert(CCNoticeItem ccNoticeItem,String user_id){
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put(CCN_ID, ccNoticeItem.getId());
		cv.put(ADD_TIME, ccNoticeItem.getAdd_time());
		cv.put(SIGN, ccNoticeItem.getSign());
		cv.put(CONTENT, ccNoticeItem.getContent());
		cv.put(NOTICE_ID, ccNoticeItem.getNotice_id());
		cv.put(SMS_OPEN_STATUS, ccNoticeItem.getSms_open_status());
		cv.put(USER_ID, user_id);
		db.insert(TABLE_NAME, null,cv);
		db.close();
	}
	
	/**
	 * A null notice_id makes the call do nothing. When a row matches all three keys, only
	 * sms_open_status changes, and content and add_time keep their first stored values; otherwise
	 * the whole item is inserted.
	 */
	public void updateInfo(CCNoticeItem msg,String user_id){
		if(msg.getNotice_id()!=null){
			String sql="select _id from ccnotice_message where notice_id =? and sign =? and user_id =?" ;
			SQLiteDatabase db=getReadableDatabase(); 
			Cursor cursor=db.rawQuery(sql, new String[]{msg.getNotice_id(),msg.getSign(),user_id}); 
			if(!cursor.isAfterLast()){
				db=getWritableDatabase();
				sql="update ccnotice_message set sms_open_status=? where notice_id=? and sign=? and user_id=?";
				db.execSQL(sql, new String[]{msg.getSms_open_status(),msg.getNotice_id(),msg.getSign(),user_id});
				db.close();
			}
			else{
				insert(msg,user_id);
			}
			cursor.close();
		}
	}
	
	public ArrayList<CCNoticeItem>  query(String user_id,int firstResult,int maxResult){
		ArrayList<CCNoticeItem> tempCCNoticeItems=new ArrayList<CCNoticeItem>();
		SQLiteDatabase db=getReadableDatabase(); 
	    // Ordering by _id DESC returns the most recently inserted rows first, whatever their
	    // add_time. The limit takes offset then count, so firstResult 0 and maxResult 15 give the
	    // newest 15.
	    String sql = "select * from ccnotice_message where user_id =? ORDER BY _id DESC limit ?,?";
	    Cursor mCursor = db.rawQuery(sql,new String[]{user_id,String.valueOf(firstResult),String.valueOf(maxResult)}); 
	    // An empty page yields null, not an empty list, so callers have to test for null before
	    // iterating.
	    if(mCursor.getCount()<1){
	    	tempCCNoticeItems=null;
	    }
	    else{
	    	mCursor.moveToFirst();  
	    	while(!mCursor.isAfterLast()) {
		    	CCNoticeItem tempCCNoticeItem=new CCNoticeItem();
		    	tempCCNoticeItem.setId(mCursor.getString(mCursor.getColumnIndex(CCN_ID)));
		    	tempCCNoticeItem.setAdd_time(mCursor.getString(mCursor.getColumnIndex(ADD_TIME)));
		    	tempCCNoticeItem.setSign(mCursor.getString(mCursor.getColumnIndex(SIGN)));
		    	tempCCNoticeItem.setContent(mCursor.getString(mCursor.getColumnIndex(CONTENT)));
		    	tempCCNoticeItem.setNotice_id(mCursor.getString(mCursor.getColumnIndex(NOTICE_ID)));
		    	// ccn_id is read back into id, mirroring insert; user_id is not restored onto the
		    	// items.
		    	tempCCNoticeItem.setSms_open_status(mCursor.getString(mCursor.getColumnIndex(SMS_OPEN_STATUS)));
		    	tempCCNoticeItems.add(tempCCNoticeItem);
		        mCursor.moveToNext();  
		    }
	    }
	    mCursor.close();
	    db.close();
	   return tempCCNoticeItems;
	 }
}
