/*
 * Caches FeedData records per user in a local SQLite table, one row per record, with every field
 * stored as text alongside the owning user_id. Writes go through updateInfo or updateIsFriend.
 * Each looks up a row by feed_id and user_id, changes one column if the row is found, and
 * otherwise falls back to insert with the whole record. query reads one page back for a single
 * user. insert and query open the database themselves and close it when they finish.
 */
package com.example.smartcc_119.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.smartcc_119.model.FeedData;

import java.util.ArrayList;

public class AuthenticationInfoDBHelper extends SQLiteOpenHelper {
	private final static String TABLE_NAME="authenticationinfo_message" ;
	public final static String IDFIELD="_id";
	public final static String FEED_ID="feed_id";
	public final static String MEMBER_ID="member_id";
	public final static String TARGET_MEMBER_ID="target_member_id";
	public final static String FEED_TITLE="feed_title";
	public final static String FEED_CONTENT="feed_content";
	public final static String ADD_TIME="add_time";
	public final static String UPDATE_TIME="update_time";
	public final static String VIEW_STATUS="view_status";
	public final static String APPLY_TYPE="apply_type";
	public final static String ACCEPT_STATUS="accept_status";
	public final static String MEMBER_NAME="member_name";
	public final static String MEMBER_ICON="member_icon";
	public final static String IS_FRIEND="is_friend";
	public final static String USER_ID="user_id";
	private final static int DATABASE_VERSION=1;

	public AuthenticationInfoDBHelper(Context context) {
		// The database file takes the table's name, so this helper's rows live in their own
		// database called authenticationinfo_message, at version 1.
		super(context, TABLE_NAME, null, DATABASE_VERSION);
	}
	public AuthenticationInfoDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the only integer column; every other field, times and status flags included, is
		// stored as text, which also decides how query sorts add_time.
		String sql=" CREATE table "+TABLE_NAME+" ("+IDFIELD+" INTEGER primary key autoincrement, "+FEED_ID+" text,"+MEMBER_ID+" text,"+TARGET_MEMBER_ID+" text,"+FEED_TITLE+" text,"+FEED_CONTENT+" text,"+ADD_TIME +" text,"+ UPDATE_TIME +" text,"+ VIEW_STATUS +" text,"+ APPLY_TYPE +" text,"+ ACCEPT_STATUS +" text,"+ MEMBER_NAME +" text,"+ MEMBER_ICON +" text,"+ IS_FRIEND +" text,"+ USER_ID +" text"+");" ;
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade");
		 // Any version change drops the table and rebuilds it empty, so cached rows are discarded
		 // rather than migrated.
		 String sql="drop table "+TABLE_NAME; 
		 db.execSQL(sql); 
		 onCreate(db);
	}

	/**
	 * Clears the rows of every user by dropping the table and recreating it with the same columns
	 * as onCreate; the handle it opens is left open.
	 */
	public void delete(){
		SQLiteDatabase db=getReadableDatabase();
		 String sql="drop table authenticationinfo_message"; 
		 db.execSQL(sql);  
		 String createTableSQL="CREATE table authenticationinfo_message"+" ("+IDFIELD+" INTEGER primary key autoincrement, "+FEED_ID+" text,"+MEMBER_ID+" text,"+TARGET_MEMBER_ID+" text,"+FEED_TITLE+" text,"+FEED_CONTENT+" text,"+ADD_TIME +" text,"+ UPDATE_TIME +" text,"+ VIEW_STATUS +" text,"+ APPLY_TYPE +" text,"+ ACCEPT_STATUS +" text,"+ MEMBER_NAME +" text,"+ MEMBER_ICON +" text,"+ IS_FRIEND +" text,"+ USER_ID +" text"+");";
		 db.execSQL(createTableSQL);  
	}
	/**
	 * Stores every FeedData field plus the given user_id as a new row without looking for an
	 * existing feed_id, so calling it twice for the same record gives two rows; updateInfo and
	 * updateIsFriend check first.
	 */
	public void insert(FeedData feedData,String user_id){
		SQLiteDatabase db=this.getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put(FEED_ID, feedData.getFeed_id());
		cv.put(MEMBER_ID, feedData.getMember_id());
		cv.put(TARGET_MEMBER_ID, feedData.getTarget_member_id());
		cv.put(FEED_TITLE, feedData.getFeed_title());
		cv.put(FEED_CONTENT, feedData.getFeed_content());
		cv.put(ADD_TIME, feedData.getAdd_time());
		cv.put(UPDATE_TIME, feedData.getUpdate_time());
		cv.put(VIEW_STATUS, feedData.getView_status());
		cv.put(APPLY_TYPE, feedData.getApply_type());
		cv.put(ACCEPT_STATUS, feedData.getAccept_status());
		cv.put(MEMBER_NAME, feedData.getMember_name());
		cv.put(MEMBER_ICON, feedData.getMember_icon());
		cv.put(IS_FRIEND, feedData.getIs_friend());
		cv.put(USER_ID, user_id);
		// The returned row id is discarded, so a failed insert goes unreported here.
		db.insert(TABLE_NAME, null,cv);
		db.close();
	}
	
	/**
	 * Upserts on the feed_id and user_id pair. When a row exists, only view_status is rewritten,
	 * in every matching row, and the rest of msg is ignored. Otherwise the whole record is
	 * inserted. A null feed_id makes the call do nothing.
	 */
	public void updateInfo(FeedData msg,String user_id){
		if(msg.getFeed_id()!=null){
			String sql="select _id from authenticationinfo_message where feed_id =? and user_id =?" ;
			SQLiteDatabase db=getReadableDatabase(); 
			Cursor cursor=db.rawQuery(sql, new String[]{msg.getFeed_id(),user_id}); 
			// A fresh cursor sits before its first row, so isAfterLast is false exactly when the
			// lookup returned at least one row.
			boolean exists=!cursor.isAfterLast();
			cursor.close();
			if(exists){
				db=getWritableDatabase();
				sql="update authenticationinfo_message set view_status=? where feed_id=? and user_id=?";
				db.execSQL(sql, new String[]{msg.getView_status(),msg.getFeed_id(),user_id});
				db.close();
			}
			else{
				insert(msg,user_id);
			}
		}
	}
	
	
	/**
	 * Same lookup as updateInfo, but an existing row gets only its is_friend column changed; a
	 * missing row is inserted in full.
	 */
	public void updateIsFriend(FeedData msg,String user_id){
		if(msg.getFeed_id()!=null){
			String sql="select _id from authenticationinfo_message where feed_id =? and user_id =?" ;
			SQLiteDatabase db=getReadableDatabase(); 
			Cursor cursor=db.rawQuery(sql, new String[]{msg.getFeed_id(),user_id}); 
			boolean exists=!cursor.isAfterLast();
			cursor.close();
			if(exists){
				db=getWritableDatabase();
				sql="update authenticationinfo_message set is_friend=? where feed_id=? and user_id=?";
				db.execSQL(sql, new String[]{msg.getIs_friend(),msg.getFeed_id(),user_id});
				db.close();
			}
			else{
				insert(msg,user_id);
			}
		}
	}
	
	
	/**
	 * Returns one page of this user's rows, latest add_time first, or null rather than an empty
	 * list when the page is empty. firstResult is the offset and maxResult the page size: 20 and
	 * 10 give the 21st to 30th rows.
	 */
	public ArrayList<FeedData>  query(String user_id,int firstResult,int maxResult){
		ArrayList<FeedData> tempFeedDatas=new ArrayList<FeedData>();
		SQLiteDatabase db=getReadableDatabase(); 
	    // add_time is text, so DESC sorts by string comparison; this matches time order only when
	    // all stored times share one fixed-width format.
	    String sql = "select * from "+TABLE_NAME+" where user_id =? ORDER BY "+ADD_TIME+" DESC limit ?,?";
	    Cursor mCursor = db.rawQuery(sql,new String[]{user_id,String.valueOf(firstResult),String.valueOf(maxResult)}); 
	    if(mCursor.getCount()<1){
	    	tempFeedDatas=null;
	    }
	    else{
	    	mCursor.moveToFirst();  
	    	while(!mCursor.isAfterLast()) {
		    	FeedData tempFeedData=new FeedData();
		    	tempFeedData.setFeed_id(mCursor.getString(mCursor.getColumnIndex(FEED_ID)));
		    	tempFeedData.setMember_id(mCursor.getString(mCursor.getColumnIndex(MEMBER_ID)));
		    	tempFeedData.setTarget_member_id(mCursor.getString(mCursor.getColumnIndex(TARGET_MEMBER_ID)));
		    	tempFeedData.setFeed_title(mCursor.getString(mCursor.getColumnIndex(FEED_TITLE)));
		    	tempFeedData.setFeed_content(mCursor.getString(mCursor.getColumnIndex(FEED_CONTENT)));
		    	tempFeedData.setAdd_time(mCursor.getString(mCursor.getColumnIndex(ADD_TIME)));
		    	tempFeedData.setUpdate_time(mCursor.getString(mCursor.getColumnIndex(UPDATE_TIME)));
		    	tempFeedData.setView_status(mCursor.getString(mCursor.getColumnIndex(VIEW_STATUS)));
		    	tempFeedData.setApply_type(mCursor.getString(mCursor.getColumnIndex(APPLY_TYPE)));
		    	tempFeedData.setAccept_status(mCursor.getString(mCursor.getColumnIndex(ACCEPT_STATUS)));
		    	tempFeedData.setMember_name(mCursor.getString(mCursor.getColumnIndex(MEMBER_NAME)));
		    	tempFeedData.setMember_icon(mCursor.getString(mCursor.getColumnIndex(MEMBER_ICON)));
		    	// user_id is not copied back, so the returned FeedData objects carry no owner.
		    	tempFeedData.setIs_friend(mCursor.getString(mCursor.getColumnIndex(IS_FRIEND)));
		    	tempFeedDatas.add(tempFeedData);
		        mCursor.moveToNext();  
		    }
	    }
	    mCursor.close();
	    db.close();
	   return tempFeedDatas;
	 }
}
