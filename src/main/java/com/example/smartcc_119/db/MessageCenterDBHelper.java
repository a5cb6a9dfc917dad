/*
 * Keeps one summary row per message source for the message center, in a database whose file name
 * is the table name. updateInfo decides by message_type whether to overwrite an existing row or
 * append a new one, and insert does the actual append. query reads rows back for one user_id into
 * a MessageCenterItem: a single row each for types "1" and "2", and a newest-first list for type
 * "3". Each method opens its own database handle and calls close() on it before returning.
 */
package com.example.smartcc_119.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.smartcc_119.model.ChatData;
import com.example.smartcc_119.model.FeedData;
import com.example.smartcc_119.model.MessageCenterItem;
import com.example.smartcc_119.model.OfficeData;
import com.example.smartcc_119.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterDBHelper extends SQLiteOpenHelper  {
	private static final String TABLE_NAME = "message_center";
    public static final String IDFIELD = "_id";
    public static final String MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_CONTENT = "message_content";
    public static final String MESSAGE_NUM = "message_num";
    public static final String MESSAGE_TIME = "message_time";
    public static final String SEND_MEMBER_ID = "send_member_id";
    public static final String SEND_NAME = "send_name";
    public static final String SEND_ICON = "send_icon";
    public static final String USER_ID = "user_id";
    
    private static final int DATABASE_VERSION = 5;
	
    public MessageCenterDBHelper(Context context) {
		// TABLE_NAME is passed as the database name, so the file and its only table are both
		// called message_center.
		super(context,TABLE_NAME,null,DATABASE_VERSION);
	}
    
    /**
     * Lets the caller choose the file name, cursor factory and version. onCreate still builds the
     * same message_center table.
     */
    public MessageCenterDBHelper(Context cnt,String name,SQLiteDatabase.CursorFactory factory,int vsersion){
    	super(cnt,name,factory,vsersion);
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE table "+TABLE_NAME+" (_id INTEGER primary key autoincrement, message_type text,message_content text,message_num text,message_time text,send_member_id text,send_name text,send_icon text,user_id text);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("onUpgrade");
		// A plain drop with no "if exists", followed by a recreate, so a version change discards
		// all stored messages.
		String sql = "drop table "+TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	
	/**
	 * Empties the table by dropping and recreating it. The recreated _id has no autoincrement,
	 * unlike onCreate, so SQLite may reuse the highest ids after rows are removed.
	 */
	public void delete(){
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "drop table "+TABLE_NAME;
		db.execSQL(sql);
        String createTableSQL = "create table "+TABLE_NAME+"(_id integer not null primary key,message_type text" +
                ",message_content text" +
                ",message_num text" +
                ",message_time text,send_member_id text" +
                ",send_name text" +
                ",send_icon text" +
                ",user_id text)";
		db.execSQL(createTableSQL);
	}
	
	/**
	 * Appends one row and leaves _id for SQLite to assign. The column values are stored as given,
	 * with no check for an existing row.
	 */
	public void insert( String message_type,
			             String message_content,
			             String message_num,
			             String message_time,
			             String send_member_id,
			    		 String send_name,
			    		 String send_icon,
			    		 String user_id
            ){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(MESSAGE_TYPE, message_type);
		cv.put(MESSAGE_CONTENT, message_content);
		cv.put(MESSAGE_NUM, message_num);
		cv.put(MESSAGE_TIME, message_time);
		cv.put(SEND_MEMBER_ID, send_member_id);
		cv.put(SEND_NAME, send_name);
		cv.put(SEND_ICON, send_icon);
		cv.put(USER_ID, user_id);
		db.insert(TABLE_NAME, null, cv);
		db.close();
	}
	
	/**
	 * Upsert rules by type. A null type is ignored. Type "3" is keyed by type, sender and user,
	 * and a call with an empty sender is dropped. Types "1" and "2" are keyed by type and user, so
	 * each user keeps one row per type. Any other type is always appended. Example: two type "2"
	 * calls for user u leave one row holding the second call's content and count, because
	 * message_num is replaced, not added.
	 */
	public void updateInfo(String message_type,
  		   String message_content,
  		   String message_num,
  		   String message_time,
  		   String send_member_id,
    		 String send_name,
    		 String send_icon,
    		 String user_id){
		if(message_type==null)
			return;
			else if(message_type.equalsIgnoreCase("3")) {
				if(StringUtils.isEmpty(send_member_id))
					return;
				String sql = "select _id from "+TABLE_NAME+" where message_type=? and send_member_id=? and user_id=?";
				SQLiteDatabase db_read = this.getReadableDatabase();
				Cursor c = db_read.rawQuery(sql, new String[]{message_type,send_member_id,user_id});
				// A fresh rawQuery cursor sits before the first row, and isAfterLast is true there
				// only when the result is empty, so this tests whether any row exists.
				boolean found = !c.isAfterLast();
				c.close();
				if(found){
					SQLiteDatabase db = this.getWritableDatabase();
					sql = "update "+TABLE_NAME+" set message_content=?, message_num=?, message_time=?, send_name=?, send_icon=? where message_type=? and send_member_id=? and user_id=?";
					// send_member_id is part of the match, so the update leaves it unchanged and
					// refreshes only content, count, time, name and icon.
					db.execSQL(sql, new String[]{message_content,message_num,message_time,send_name,send_icon,message_type,send_member_id,user_id});
					
					db.close();
				}
				else{
					insert(message_type, message_content, message_num, message_time, send_member_id,send_name,send_icon,user_id);
				}
		}
		else if(message_type.equalsIgnoreCase("1")||message_type.equalsIgnoreCase("2")){
			String sql = "select _id from "+TABLE_NAME+" where message_type=? and user_id=?";
			SQLiteDatabase db_read = this.getReadableDatabase();
			Cursor c = db_read.rawQuery(sql, new String[]{message_type,user_id});
			boolean found = !c.isAfterLast();
			c.close();
			if(found){
				SQLiteDatabase db = this.getWritableDatabase();
				// send_member_id is not in the set list, so a type "1" or "2" row keeps the sender
				// from its first insert.
				sql = "update "+TABLE_NAME+" set message_content=?, message_num=?, message_time=? , send_name=? , send_icon=? where message_type=? and user_id=?";
				db.execSQL(sql, new String[]{message_content,message_num,message_time,send_name,send_icon,message_type,user_id});
			
				db.close();
			}
			else{
				insert(message_type, message_content, message_num, message_time, send_member_id,send_name,send_icon,user_id);
			}
		}
		else{
			insert(message_type, message_content, message_num, message_time, send_member_id,send_name,send_icon,user_id);
		}
		
	}

	/**
	 * Builds the center view for one user from three separate queries on the same open handle. The
	 * cursors are closed only after all three have been read.
	 */
	public MessageCenterItem query(String user_id,
									int firstResult,
									int maxResult){
		String sql;
		MessageCenterItem tempCenterItem = new MessageCenterItem();
		List<ChatData> tempChatDatas = new ArrayList<ChatData>();
		SQLiteDatabase db = this.getReadableDatabase();
		sql = "select * from "+TABLE_NAME+" where message_type=? and user_id=?";
		Cursor c = db.rawQuery(sql, new String[]{"1",user_id});
		// When there is no type "1" row, the office data is null and its count is the empty string
		// rather than "0".
		if(c.getCount()<1){
			tempCenterItem.setOfficeData(null);
			tempCenterItem.setOffice_count("");
		}
		else{
			// Only the first type "1" row is used; updateInfo keeps at most one per user.
			c.moveToFirst();
			OfficeData tempOfficeData = new OfficeData();
			tempOfficeData.setAdd_time(c.getString(c.getColumnIndex(MESSAGE_TIME)));
			tempOfficeData.setSms_content(c.getString(c.getColumnIndex(MESSAGE_CONTENT)));
			tempCenterItem.setOfficeData(tempOfficeData);
			tempCenterItem.setOffice_count(c.getString(c.getColumnIndex(MESSAGE_NUM)));
		}
		sql = "select * from "+TABLE_NAME+" where message_type=? and user_id=?";
		Cursor c1 = db.rawQuery(sql, new String[]{"2",user_id});
		if(c1.getCount()<1){
			tempCenterItem.setFeedData(null);
			tempCenterItem.setFeed_count("");
		}
		else{
			c1.moveToFirst();
			FeedData tempFeedData = new FeedData();
			tempFeedData.setAdd_time(c1.getString(c1.getColumnIndex(MESSAGE_TIME)));
			tempFeedData.setMember_name(c1.getString(c1.getColumnIndex(SEND_NAME)));
			tempCenterItem.setFeedData(tempFeedData);
			tempCenterItem.setFeed_count(c1.getString(c1.getColumnIndex(MESSAGE_NUM)));
		}
		
		// Ordering by _id puts the most recently inserted conversation first. An updated
		// conversation keeps its original _id and position.
		sql = "select * from "+TABLE_NAME+" where message_type=? and user_id=? ORDER BY _id DESC";
		Cursor c2 = db.rawQuery(sql, new String[]{"3",user_id});
		// With no type "3" rows, setChatDatas is never called, so the item's chat list is left as
		// MessageCenterItem initialises it rather than set to an empty list.
		if(c2.getCount()<1){
		}
		else{
			c2.moveToFirst();
			for(;!c2.isAfterLast();c2.moveToNext()){
				ChatData tempChatData = new ChatData();
				tempChatData.setSend_member_id(c2.getString(c2.getColumnIndex(SEND_MEMBER_ID)));
				tempChatData.setAdd_time(c2.getString(c2.getColumnIndex(MESSAGE_TIME)));
				tempChatData.setChat_content(c2.getString(c2.getColumnIndex(MESSAGE_CONTENT)));
				tempChatData.setChat_count(c2.getString(c2.getColumnIndex(MESSAGE_NUM)));
				tempChatData.setMember_name(c2.getString(c2.getColumnIndex(SEND_NAME)));
				tempChatData.setMember_icon(c2.getString(c2.getColumnIndex(SEND_ICON)));
				tempChatDatas.add(tempChatData);
			}
			tempCenterItem.setChatDatas(tempChatDatas);
		}
		c.close();
		c1.close();
		c2.close();
		db.close();
		return tempCenterItem;
	}
	
}
