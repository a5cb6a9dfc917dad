/*
 * Stores and reads the current user's friend list in the "myFriends" SQLite table, which
 * Helper_SQLite opens. Each row is stamped with the logged-in member's id from MyApplication, and
 * every read filters on that id, so several accounts can share one table. Each method opens the
 * database through the helper, does its work, and closes it in a finally block. Failures are
 * printed and swallowed, so callers get an empty list or false rather than an exception.
 */
package com.example.smartcc_119.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.model.Conracters;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsDBDaoImp implements MyFriendsDBDao{

	
	
	/**
	 * Reassigned by each method that opens the database; it is not meant to stay open between
	 * calls.
	 */
	private SQLiteDatabase db;
	private Helper_SQLite helper;
	private Context c;
	public static int OFFSET=2;
	/**
	 * Static, so every instance shares it, and each new instance replaces it with the private
	 * "data" preferences of the context it was given.
	 */
	public static SharedPreferences mSharedPreferences;
    public MyFriendsDBDaoImp(Context context){
    	this.c=context;
    	helper=new Helper_SQLite(c);
    	mSharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
    } 
    
    
    @Override
    public void addMyFriends(List<Conracters> friendsModle){
    	try {
    		// All rows go in through this one open database, one insert per list item. The finally
    		// block closes it even when an insert throws partway, and rows already inserted stay.
    		db = helper.getWritableDatabase();
    		
    		for(int i=0;i<friendsModle.size();i++){
    			ContentValues contentValues = new ContentValues();
    			contentValues=getContent(friendsModle.get(i));
    			db.insert("myFriends", null, contentValues);
    		}
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		db.close();
    	}
    }  


	/**
	 * Maps a contact onto the table's columns. The keys must match the names read back through
	 * getColumnIndex in the list and search methods. my_member_id comes from the logged-in member,
	 * not from the contact, so MyApplication must hold member info before this is called.
	 */
	public ContentValues getContent(Conracters ca_model) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("group_name", ca_model.getGroup_name());
		contentValues.put("is_friend", ca_model.getIs_friend());
		contentValues.put("group_id", ca_model.getGroup_id());
		
		contentValues.put("member_id", ca_model.getMember_id());
		contentValues.put("is_show", ca_model.getIs_show());
		contentValues.put("member_icon", ca_model.getMember_icon());
		contentValues.put("member_name_pinyin", ca_model.getMember_name_pinyin());
		contentValues.put("member_phone", ca_model.getMember_phone());
		contentValues.put("member_job", ca_model.getMember_job());
		
		contentValues.put("member_company", ca_model.getMember_company());
		contentValues.put("member_mini_url", ca_model.getMember_mini_url());
		contentValues.put("group_user_id", ca_model.getGroup_user_id());
		
		contentValues.put("member_name", ca_model.getMember_name());
		contentValues.put("pinyin", ca_model.getPinyin());
		contentValues.put("my_member_id", MyApplication.getMember_info().getMember_id());
		return contentValues;
	}
	@Override
	public boolean getIsMyFriends(String member_id) {
    	Cursor cursor=null;
    	try {
    		db = helper.getWritableDatabase();
			
			// Returns true as soon as the current account has any stored row, whatever member_id
			// is passed.
			cursor= db.query("myFriends", null, "my_member_id =? ", 
					new String[]{MyApplication.getMember_info().getMember_id()}, null, null, null);
    		if(cursor.moveToFirst()){
    			return true;
    		};
    		
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		if(cursor!=null)
    			cursor.close();
    	}
    	return false;
	}
    
    
    @Override
	public List<Conracters> getMyFriendsList() {
		Cursor cursor=null;
		List<Conracters> mFriendsModle=new ArrayList<Conracters>();
		
    	try {
    		db = helper.getWritableDatabase();
			
    		// COLLATE LOCALIZED sorts the pinyin column with the device locale's collator, so the
    		// list comes back in alphabetical pinyin order.
    		cursor= db.query("myFriends", null, "my_member_id=?", new String[]{MyApplication.getMember_info().getMember_id()}, null, null, "pinyin COLLATE LOCALIZED asc");
    		
    		while(cursor.moveToNext()){
    			
				Conracters ca_model = new Conracters();
				
				// Each column is looked up by name, so a column renamed in getContent or the table
				// schema would return -1 here and the resulting exception would end the loop,
				// leaving a partial list.
				ca_model.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
				ca_model.setIs_friend(cursor.getString(cursor.getColumnIndex("is_friend")));
				ca_model.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
				
				ca_model.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
				ca_model.setIs_show(cursor.getString(cursor.getColumnIndex("is_show")));
				ca_model.setMember_icon(cursor.getString(cursor.getColumnIndex("member_icon")));
				ca_model.setMember_name_pinyin(cursor.getString(cursor.getColumnIndex("member_name_pinyin")));
				ca_model.setMember_phone(cursor.getString(cursor.getColumnIndex("member_phone")));
				ca_model.setMember_job(cursor.getString(cursor.getColumnIndex("member_job")));
				ca_model.setMember_company(cursor.getString(cursor.getColumnIndex("member_company")));
				ca_model.setMember_mini_url(cursor.getString(cursor.getColumnIndex("member_mini_url")));
				ca_model.setGroup_user_id(cursor.getString(cursor.getColumnIndex("group_user_id")));
				ca_model.setMember_name(cursor.getString(cursor.getColumnIndex("member_name")));
				ca_model.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				mFriendsModle.add(ca_model);
			}
			
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		db.close();
    		if(cursor!=null)
    			cursor.close();
    	}
    	return mFriendsModle;
    }


	@Override
	public List<Conracters> getSearchMyFriendsList(String searchWorld) {
		Cursor cursor=null;
		List<Conracters> mFriendsModle=new ArrayList<Conracters>();
    	try {
    		db = helper.getWritableDatabase();
    		
    		// AND binds tighter than OR, so this reads as (own rows whose phone contains the word)
    		// OR (own rows whose name contains the word). For example, searchWorld "138" becomes
    		// "%138%" and matches any of the account's friends whose phone or name contains 138.
    		// No ORDER BY is given, so the result order is whatever SQLite returns.
    		cursor= db.query("myFriends", null, "my_member_id =? and member_phone like ?  or member_name like ? and my_member_id =? ", 
    				new String[]{MyApplication.getMember_info().getMember_id(),"%" + searchWorld + "%","%" + searchWorld + "%",MyApplication.getMember_info().getMember_id()}, null, null, null);
    		while(cursor.moveToNext()){
    			Conracters ca_model = new Conracters();
				
				ca_model.setGroup_name(cursor.getString(cursor.getColumnIndex("group_name")));
				ca_model.setIs_friend(cursor.getString(cursor.getColumnIndex("is_friend")));
				ca_model.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
				
				ca_model.setMember_id(cursor.getString(cursor.getColumnIndex("member_id")));
				ca_model.setIs_show(cursor.getString(cursor.getColumnIndex("is_show")));
				ca_model.setMember_icon(cursor.getString(cursor.getColumnIndex("member_icon")));
				ca_model.setMember_name_pinyin(cursor.getString(cursor.getColumnIndex("member_name_pinyin")));
				ca_model.setMember_phone(cursor.getString(cursor.getColumnIndex("member_phone")));
				ca_model.setMember_job(cursor.getString(cursor.getColumnIndex("member_job")));
				ca_model.setMember_company(cursor.getString(cursor.getColumnIndex("member_company")));
				ca_model.setMember_mini_url(cursor.getString(cursor.getColumnIndex("member_mini_url")));
				ca_model.setGroup_user_id(cursor.getString(cursor.getColumnIndex("group_user_id")));
				ca_model.setMember_name(cursor.getString(cursor.getColumnIndex("member_name")));
				ca_model.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
				mFriendsModle.add(ca_model);
			}
		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		db.close();
    		if(cursor!=null){
    			cursor.close();
    		}
    	}
    	return mFriendsModle;
	}
    
	

    /**
	 * <p>函数名:deleteMyFriends</p>
	 * <p>输入参数:void</p>
	 * <p>返回类型:void</p>
	 * <p>描述:删除好友列表数据</p>
	 */
	@Override
	public void deleteMyFriends() {
		try {
    		db = helper.getWritableDatabase();
    		// With no where clause this removes every row in the table, including those stamped
    		// with other accounts' member ids.
    		db.delete("myFriends", null, null);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}finally{
    		db.close();
    	}
		
	}
	
}
