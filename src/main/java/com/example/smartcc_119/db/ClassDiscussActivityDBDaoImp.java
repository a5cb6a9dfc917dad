/*
 * Stores replies keyed by comment_id in the table named by ClassDiscussActivityDB.CLASSACTIVTY.
 * Unlike the activity DAO, rows carry no owner column, so existence checks, deletes and updates
 * match on comment_id alone across all users. Both list queries filter on reply_member_id equal to
 * the logged-in member, newest comment_add_time first. getClassActivityList adds a tag = "1"
 * condition to that filter. addClassActivity calls getClassActivity first, and updataClassActivity
 * rewrites a whole row using the same getContent mapping.
 */
package com.example.smartcc_119.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.model.DisscussModel;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 类——主题回复
 *
 */
public class ClassDiscussActivityDBDaoImp implements ClassDiscussActivityDBDao {

	/**
	 * Shared connection field, reassigned by each method before use.
	 */
	private SQLiteDatabase db;
	private Context c;
	private Helper_SQLite helper;
	public static int OFFSET = 2;

	public static SharedPreferences mSharedPreferences;
	
	/**
	 * Same setup as the activity DAO: a new Helper_SQLite per instance, and the static preferences
	 * field is overwritten each time an instance is constructed.
	 */
	public ClassDiscussActivityDBDaoImp(Context c) {
		super();
		this.c = c;
		helper = new Helper_SQLite(c);
		mSharedPreferences = c.getSharedPreferences("data", 0);
	}

	@Override
	public void addClassActivity(DisscussModel ca_model) {

		// 只有不存在该comment_id时才插入，已存在则不做任何操作
		if (!getClassActivity(ca_model.getComment_id())) {
			// Reached only when no row has this comment_id, whoever it belongs to, so a repeated
			// add of the same reply is ignored.
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv = getContent(ca_model);
				db.insert(ClassDiscussActivityDB.CLASSACTIVTY, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
		}

	}

	/**
	 * Copies the model field by field with no fallbacks, so null fields are stored as NULL.
	 * comment_id is included, which means an update writes the key column back to the same value.
	 */
	public ContentValues getContent(DisscussModel ca_model){
		ContentValues cv = new ContentValues();

		cv.put(ClassDiscussActivityDB.PROJECT_ID, ca_model.getProject_id());
		cv.put(ClassDiscussActivityDB.COMMENT_ID, ca_model.getComment_id());
		cv.put(ClassDiscussActivityDB.COMMENT_CONTENT, ca_model.getComment_content());
        cv.put(ClassDiscussActivityDB.COMMENT_TYPE, ca_model.getComment_type());
        cv.put(ClassDiscussActivityDB.COMMENT_STATUS, ca_model.getComment_status());
		cv.put(ClassDiscussActivityDB.CONNECT_ID, ca_model.getConnect_id());

		cv.put(ClassDiscussActivityDB.MEMBER_ID, ca_model.getMember_id());
		cv.put(ClassDiscussActivityDB.MEMBER_NAME, ca_model.getMember_name());
		cv.put(ClassDiscussActivityDB.MEMBER_PHONE, ca_model.getMember_phone());
		cv.put(ClassDiscussActivityDB.MEMBER_ICON, ca_model.getMember_icon());
		cv.put(ClassDiscussActivityDB.PHONE_PIC_100, ca_model.getPhone_pic_100());
		cv.put(ClassDiscussActivityDB.MEMBER_JOB, ca_model.getMember_job());
		cv.put(ClassDiscussActivityDB.MEMBER_COMPANY, ca_model.getMember_company());

		cv.put(ClassDiscussActivityDB.REPLY_MEMBER_ID, ca_model.getReply_member_id());
		cv.put(ClassDiscussActivityDB.REPLY_MEMBER_ICON, ca_model.getReply_member_icon());
		cv.put(ClassDiscussActivityDB.REPLY_MEMBER_NAME, ca_model.getReply_member_name());

        cv.put(ClassDiscussActivityDB.COMMENT_ADD_TIME, ca_model.getComment_add_time());
        cv.put(ClassDiscussActivityDB.TAG, ca_model.getTag());


		return cv;
	}
	@Override
	public List<DisscussModel> getClassActivityList() {

		List<DisscussModel> result = new ArrayList<DisscussModel>();
		Cursor c = null;

		try {
			db = helper.getWritableDatabase();
			// The tag is matched as the string "1"; a row whose tag is NULL or any other value is
			// excluded here but still appears in getClassActivityAllList.
			c = db.query(ClassDiscussActivityDB.CLASSACTIVTY, null, ClassDiscussActivityDB.TAG+" =? and "+ClassDiscussActivityDB.REPLY_MEMBER_ID+" =? ",
					new String[]{"1", MyApplication.getMember_info().getMember_id()}, null, null,
					ClassDiscussActivityDB.COMMENT_ADD_TIME + " DESC");// 读取tag为1的回复给当前用户的数据

			while (c.moveToNext()) {
				DisscussModel ca_model = new DisscussModel();

				/*
				 * 数据表中当前游标所指向的列中某一项的从0开始的位置索引，如果表中没有这一值则返回-1
				 */

				ca_model.setProject_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.PROJECT_ID)));
				ca_model.setComment_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_ID)));
				ca_model.setComment_content(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_CONTENT)));
                ca_model.setComment_type(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_TYPE)));
				ca_model.setComment_status(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_STATUS)));
				ca_model.setConnect_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.CONNECT_ID)));

				ca_model.setMember_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_ID)));
				ca_model.setMember_name(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_NAME)));
				ca_model.setMember_phone(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_PHONE)));
				ca_model.setMember_icon(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_ICON)));
				ca_model.setPhone_pic_100(c.getString(c.getColumnIndex(ClassDiscussActivityDB.PHONE_PIC_100)));

				ca_model.setMember_job(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_JOB)));
				ca_model.setMember_company(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_COMPANY)));

				ca_model.setReply_member_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.REPLY_MEMBER_ID)));
				ca_model.setReply_member_icon(c.getString(c.getColumnIndex(ClassDiscussActivityDB.REPLY_MEMBER_ICON)));
				ca_model.setReply_member_name(c.getString(c.getColumnIndex(ClassDiscussActivityDB.REPLY_MEMBER_NAME)));

				ca_model.setComment_add_time(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_ADD_TIME)));
				ca_model.setTag(c.getString(c.getColumnIndex(ClassDiscussActivityDB.TAG)));

				result.add(ca_model);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			db.close();
			if (c != null)
				c.close();
		}

		return result;

	}


	@Override
	public List<DisscussModel> getClassActivityAllList() {

		List<DisscussModel> result = new ArrayList<DisscussModel>();
		Cursor c = null;

		try {
			db = helper.getWritableDatabase();
			c = db.query(ClassDiscussActivityDB.CLASSACTIVTY, null, ClassDiscussActivityDB.REPLY_MEMBER_ID+" =? ",
					new String[]{ MyApplication.getMember_info().getMember_id()}, null, null,
					ClassDiscussActivityDB.COMMENT_ADD_TIME + " DESC");// 读取回复给当前用户的所有数据

			while (c.moveToNext()) {
				DisscussModel ca_model = new DisscussModel();

				/*
				 * 数据表中当前游标所指向的列中某一项的从0开始的位置索引，如果表中没有这一值则返回-1
				 */

				ca_model.setProject_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.PROJECT_ID)));
				ca_model.setComment_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_ID)));
				ca_model.setComment_content(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_CONTENT)));
				ca_model.setComment_type(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_TYPE)));
				ca_model.setComment_status(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_STATUS)));
				ca_model.setConnect_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.CONNECT_ID)));

				ca_model.setMember_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_ID)));
				ca_model.setMember_name(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_NAME)));
				ca_model.setMember_phone(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_PHONE)));
				ca_model.setMember_icon(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_ICON)));
				ca_model.setPhone_pic_100(c.getString(c.getColumnIndex(ClassDiscussActivityDB.PHONE_PIC_100)));

				ca_model.setMember_job(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_JOB)));
				ca_model.setMember_company(c.getString(c.getColumnIndex(ClassDiscussActivityDB.MEMBER_COMPANY)));

				ca_model.setReply_member_id(c.getString(c.getColumnIndex(ClassDiscussActivityDB.REPLY_MEMBER_ID)));
				ca_model.setReply_member_icon(c.getString(c.getColumnIndex(ClassDiscussActivityDB.REPLY_MEMBER_ICON)));
				ca_model.setReply_member_name(c.getString(c.getColumnIndex(ClassDiscussActivityDB.REPLY_MEMBER_NAME)));

				ca_model.setComment_add_time(c.getString(c.getColumnIndex(ClassDiscussActivityDB.COMMENT_ADD_TIME)));
				ca_model.setTag(c.getString(c.getColumnIndex(ClassDiscussActivityDB.TAG)));

				result.add(ca_model);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			db.close();
			if (c != null)
				c.close();
		}

		return result;

	}

	@Override
	public boolean getClassActivity(String comment_id) {

		Cursor c = null;
		boolean isExist = false;
		try {
			db = helper.getWritableDatabase();
			c = db.query(ClassDiscussActivityDB.CLASSACTIVTY, null,
					ClassDiscussActivityDB.COMMENT_ID+" =?", new String[]{ comment_id},
					null, null, null);
			if (c.moveToFirst()) {
				isExist = true;
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			if (c != null)
				c.close();
		}

		return isExist;
	}

	@Override
	public void deleteClassActivity(String comment_id) {
		try {
			db = helper.getWritableDatabase();
			db.delete(ClassDiscussActivityDB.CLASSACTIVTY,
					ClassDiscussActivityDB.COMMENT_ID+" =?",
					new String[]{ comment_id});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}

	@Override
	public boolean updataClassActivity(DisscussModel ca_model) {
		boolean result = false;
		// The database is opened outside the try block, so a failure to open it reaches the caller
		// as an exception instead of returning false.
		db = helper.getWritableDatabase();
		try {
			ContentValues cv = getContent(ca_model);
			db.update(ClassDiscussActivityDB.CLASSACTIVTY, cv,
					ClassDiscussActivityDB.COMMENT_ID+"=? ",
					new String[]{ ca_model.getComment_id() });
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		return result;
	}

}
