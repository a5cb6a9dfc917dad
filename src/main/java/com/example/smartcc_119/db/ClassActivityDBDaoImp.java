/*
 * Keeps activity records for each user in the SQLite table "classactivty", opened through
 * Helper_SQLite. Every row carries the logged-in member's id from MyApplication in u_id. The
 * existence check, the list query and the delete all filter on that id, so two users with the same
 * project_id get separate rows. addClassActivity asks getClassActivity whether the project exists
 * and only then inserts the row that getContent builds. getClassActivityList maps each stored
 * column back onto a ClassActivitysModel. Every method assigns a freshly opened writable database
 * to the shared db field before using it.
 */
package com.example.smartcc_119.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.smartcc_119.MyApplication;
import com.example.smartcc_119.model.ClassActivitysModel;
import com.example.smartcc_119.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ClassActivityDBDaoImp implements ClassActivityDBDao {

	/**
	 * Holds the connection from the most recent call; each method reassigns it, so no method may
	 * rely on a value left by another.
	 */
	private SQLiteDatabase db;
	private Context c;
	private Helper_SQLite helper;
	public static int OFFSET = 2;

	public static SharedPreferences mSharedPreferences;
	
	public ClassActivityDBDaoImp(Context c) {
		super();
		this.c = c;
		helper = new Helper_SQLite(c);
		// Opens the "data" preferences with mode 0 and stores them in a static field, so the
		// instance constructed last decides what every reader of mSharedPreferences sees.
		mSharedPreferences = c.getSharedPreferences("data", 0);
	}

	@Override
	public void addClassActivity(ClassActivitysModel ca_model) {

		// 只有当前用户下不存在该project_id时才插入，已存在则不做任何操作
		if (!getClassActivity(ca_model.getProject_id())) {
			try {
				db = helper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv = getContent(ca_model);
				db.insert("classactivty", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
		}

	}

	/**
	 * Builds one full row from the model, but u_id comes from the current member rather than from
	 * the model, so a row always belongs to whoever is logged in at insert time.
	 */
	public ContentValues getContent(ClassActivitysModel ca_model){
		ContentValues cv = new ContentValues();

		cv.put("project_id", ca_model.getProject_id());
		cv.put("project_content", ca_model.getProject_content());
		cv.put("connect_id", ca_model.getConnect_id());
		cv.put("add_time", ca_model.getAdd_time());
		cv.put("phone_pic", ca_model.getPhone_pic());
		cv.put("type", ca_model.getType());

		cv.put("project_status", ca_model.getProject_status());

		cv.put("user_id", ca_model.getUser_id());
		cv.put("member_id", ca_model.getMember_id());
		cv.put("member_name", ca_model.getMember_name());
		cv.put("member_phone", ca_model.getMember_phone());
		cv.put("member_icon", ca_model.getMember_icon());
		cv.put("phone_pic_200", ca_model.getPhone_pic_200());
		cv.put("phone_pic_100", ca_model.getPhone_pic_100());
		// count is stored as text by string concatenation, so a count of 5 becomes "5";
		// getClassActivityList reads it back with getInt.
		cv.put("count", ca_model.getCount() + "");
		cv.put("member_job",ca_model.getMember_job());
		cv.put("member_company", ca_model.getMember_company());

		cv.put("u_id", MyApplication.getMember_info().getMember_id());
		// A missing or empty collect_time is replaced by the value of Utils.getData(); this column
		// is the sort key of getClassActivityList.
		cv.put("collect_time",ca_model.getCollect_time()!=null && !"".equals(ca_model.getCollect_time())?ca_model.getCollect_time():Utils.getData());

		// The test only turns a null into "": an empty string stays "" and any other value passes
		// through. The optional columns below therefore hold "" instead of NULL.
		cv.put("inform_member_id", ca_model.getInform_member_id()!=null && !"".equals(ca_model.getInform_member_id())?ca_model.getInform_member_id():"");
		cv.put("member_background",ca_model.getMember_background()!=null && !"".equals(ca_model.getMember_background())?ca_model.getMember_background():"");
		cv.put("is_show", ca_model.getIs_show()!=null && !"".equals(ca_model.getIs_show())?ca_model.getIs_show():"");
		cv.put("project_des", ca_model.getProject_des()!=null && !"".equals(ca_model.getProject_des())?ca_model.getProject_des():"");
		cv.put("project_url",ca_model.getProject_url()!=null && !"".equals(ca_model.getProject_url())?ca_model.getProject_url():"");
		cv.put("show_type", ca_model.getShow_type()!=null && !"".equals(ca_model.getShow_type())?ca_model.getShow_type():"");
		cv.put("graphic_pic", ca_model.getGraphic_pic()!=null && !"".equals(ca_model.getGraphic_pic())?ca_model.getGraphic_pic():"");
		cv.put("graphic_pic_200",ca_model.getGraphic_pic_200()!=null && !"".equals(ca_model.getGraphic_pic_200())?ca_model.getGraphic_pic_200():"");
		cv.put("graphic_pic_100", ca_model.getGraphic_pic_100()!=null && !"".equals(ca_model.getGraphic_pic_100())?ca_model.getGraphic_pic_100():"");
		cv.put("project_title",ca_model.getProject_title()!=null && !"".equals(ca_model.getProject_title())?ca_model.getProject_title():"");

		return cv;
	}
	@Override
	public List<ClassActivitysModel> getClassActivityList() {

		List<ClassActivitysModel> result = new ArrayList<ClassActivitysModel>();
		Cursor c = null;

		try {
			db = helper.getWritableDatabase();
			c = db.query("classactivty", null, "u_id=?", new String[]{MyApplication.getMember_info().getMember_id()}, null, null, "collect_time DESC");// 读取当前用户的所有数据

			while (c.moveToNext()) {
				ClassActivitysModel ca_model = new ClassActivitysModel();

				/*
				 * 数据表中当前游标所指向的列中某一项的从0开始的位置索引，如果表中没有这一值则返回-1
				 */
				ca_model.setProject_id(c.getString(c.getColumnIndex("project_id")));
				ca_model.setProject_content(c.getString(c.getColumnIndex("project_content")));
				ca_model.setConnect_id(c.getString(c.getColumnIndex("connect_id")));
				ca_model.setAdd_time(c.getString(c.getColumnIndex("add_time")));
				ca_model.setPhone_pic(c.getString(c.getColumnIndex("phone_pic")));
				ca_model.setType(c.getString(c.getColumnIndex("type")));
				ca_model.setProject_status(c.getString(c.getColumnIndex("project_status")));

				ca_model.setUser_id(c.getString(c.getColumnIndex("user_id")));
				ca_model.setMember_id(c.getString(c.getColumnIndex("member_id")));
				ca_model.setMember_name(c.getString(c.getColumnIndex("member_name")));
				ca_model.setMember_phone(c.getString(c.getColumnIndex("member_phone")));
                ca_model.setMember_icon(c.getString(c.getColumnIndex("member_icon")));
				ca_model.setPhone_pic_200(c.getString(c.getColumnIndex("phone_pic_200")));
				ca_model.setPhone_pic_100(c.getString(c.getColumnIndex("phone_pic_100")));

				ca_model.setMember_job(c.getString(c.getColumnIndex("member_job")));
				ca_model.setMember_company(c.getString(c.getColumnIndex("member_company")));

				// getInt parses the text written by getContent; a non-numeric value follows
				// SQLite's conversion rules instead of raising an error.
				ca_model.setCount(c.getInt(c.getColumnIndex("count")));
				// A stored empty collect_time is filled with Utils.getData() only in the returned
				// model; the row in the table is not changed.
				ca_model.setCollect_time(c.getString(c.getColumnIndex("collect_time"))!=null && !"".equals(c.getString(c.getColumnIndex("collect_time")))?c.getString(c.getColumnIndex("collect_time")):Utils.getData());
				ca_model.setInform_member_id(c.getString(c.getColumnIndex("inform_member_id")));
				ca_model.setMember_background(c.getString(c.getColumnIndex("member_background")));
				ca_model.setIs_show(c.getString(c.getColumnIndex("is_show")));
				ca_model.setProject_des(c.getString(c.getColumnIndex("project_des")));
				ca_model.setProject_url(c.getString(c.getColumnIndex("project_url")));
				ca_model.setShow_type(c.getString(c.getColumnIndex("show_type")));
				ca_model.setGraphic_pic(c.getString(c.getColumnIndex("graphic_pic")));
				ca_model.setGraphic_pic_200(c.getString(c.getColumnIndex("graphic_pic_200")));
				ca_model.setGraphic_pic_100(c.getString(c.getColumnIndex("graphic_pic_100")));
				ca_model.setProject_title(c.getString(c.getColumnIndex("project_title")));

				result.add(ca_model);
			} 
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		finally {
			// The database is closed before the cursor; both always run because they sit in
			// finally.
			db.close();
			if (c != null)
				c.close();
		}

		return result;

	}

	@Override
	public boolean getClassActivity(String project_id) {

		Cursor c = null;
		boolean isExist = false;
		try {
			db = helper.getWritableDatabase();
			c = db.query("classactivty", null, "project_id =? and u_id =? ", new String[]{project_id, MyApplication.getMember_info().getMember_id()}, null, null,
					null);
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
	public void deleteClassActivity(String project_id) {
		try {
			db = helper.getWritableDatabase();
			db.delete("classactivty", "project_id =? and u_id =? ", new String[]{project_id, MyApplication.getMember_info().getMember_id()});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}

	}
	
	
}
