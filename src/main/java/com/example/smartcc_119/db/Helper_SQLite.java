/*
 * SQLiteOpenHelper for the smart_cc.db file. It creates three tables: classactivty,
 * classdiscussactivty and the friends table named by MyFriendsDB constants. An upgrade drops all
 * three tables and rebuilds them through onCreate, so any version change discards their stored
 * rows instead of migrating them.
 */
package com.example.smartcc_119.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Helper_SQLite extends SQLiteOpenHelper {
    public static final String DB_NAME = "smart_cc.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * all three tables.
     */
    public static final int VERSION = 13;

    public Helper_SQLite(Context context) {

        super(context, DB_NAME, null, VERSION);

    }

    @Override

	public void onCreate(SQLiteDatabase db) {

		// Every column except the autoincrement id is varchar(50). SQLite applies text affinity to
		// these columns but does not enforce the declared length.
		String friend_ask = "create table classactivty ( " +
		"id integer primary key autoincrement," +
		"project_id varchar(50)," +
		"project_content varchar(50)," +
		"connect_id varchar(50)," +
		"add_time varchar(50)," +
		"phone_pic varchar(50)," +
		"type varchar(50)," +
		"project_status varchar(50)," +
		"user_id varchar(50)," +
		"member_id varchar(50)," +
		"member_name varchar(50)," +
		"member_phone varchar(50)," +
		"member_icon varchar(50)," +
		"phone_pic_200 varchar(50)," +
		"phone_pic_100 varchar(50)," +
		"count varchar(50)," +
		"member_job varchar(50)," +
		"member_company varchar(50)," +
		"collect_time varchar(50)," +
		"inform_member_id varchar(50)," +
		"member_background varchar(50)," +
		"is_show varchar(50)," +
		"project_des varchar(50)," +
		"project_url varchar(50)," +
		"show_type varchar(50)," +
		"graphic_pic varchar(50)," +
		"graphic_pic_200 varchar(50)," +
		"graphic_pic_100 varchar(50)," +
		"project_title varchar(50)," +
		"u_id varchar(50)" +
		" )";
		
		System.out.println("sql="+friend_ask);
        db.execSQL(friend_ask);
        
        String discuss_table = "create table classdiscussactivty ( " +
        		"id integer primary key autoincrement," +
				"project_id varchar(50)," +
				"comment_id varchar(50)," +
				"comment_content varchar(50)," +
				"comment_type varchar(50)," +
				"comment_status varchar(50)," +
				"connect_id varchar(50)," +
				"phone_pic varchar(50)," +
				"member_id varchar(50)," +
				"member_name varchar(50)," +
				"member_phone varchar(50)," +
				"member_icon varchar(50)," +
				"phone_pic_100 varchar(50)," +
				"member_job varchar(50)," +
				"member_company varchar(50)," +
				"reply_member_id varchar(50)," +
				"reply_member_icon varchar(50), " +
				"reply_member_name varchar(50)," +
				"comment_add_time varchar(50), " +
				"tag varchar(50) )";
		System.out.println("sql="+discuss_table);
        db.execSQL(discuss_table);
        
        
        // Names come from MyFriendsDB constants, so code that reads or writes friends uses the
        // same spelling as this schema.
        String myFriends_table = "create table " +
        		MyFriendsDB.MYFRIENDS +
        		" ( " +
        		 MyFriendsDB.ID + " integer primary key autoincrement," +
        		 MyFriendsDB.GROUP_NAME + " varchar(50)," +
        		 MyFriendsDB.IS_FRIEND + " varchar(50)," +
        		 MyFriendsDB.GROUP_ID + " varchar(50)," +
        		 MyFriendsDB.MEMBER_ID + " varchar(50)," +
        		 MyFriendsDB.IS_SHOW + " varchar(50)," +
        		 MyFriendsDB.MEMBER_ICON + " varchar(50)," +
        		 MyFriendsDB.MEMBER_NAME_PINYIN + " varchar(50)," +
        		 MyFriendsDB.MEMBER_PHONE + " varchar(50)," +
        		 MyFriendsDB.MEMBER_JOB + " varchar(50)," +
        		 MyFriendsDB.MEMBER_COMPANY + " varchar(50)," +
        		 MyFriendsDB.MEMBER_MINI_URL + " varchar(50)," +
        		 MyFriendsDB.GROUP_USER_ID + " varchar(50), " +
        		 MyFriendsDB.MEMBER_NAME + " varchar(50), " +
        		 MyFriendsDB.PINYIN + " varchar(50), " +
        		 MyFriendsDB.MY_MEMBER_ID + " varchar(50)" + " )";
		System.out.println("sql="+myFriends_table);
        db.execSQL(myFriends_table);

	}

    @Override

	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops use "if exists" so an upgrade still succeeds when a table is missing. The drops
        // must all run before onCreate, because its plain "create table" fails if the table
        // already exists.
        db.execSQL("drop table if exists classactivty");
        db.execSQL("drop table if exists classdiscussactivty");
        db.execSQL("drop table if exists " + MyFriendsDB.MYFRIENDS);
        onCreate(db);

    }
}
