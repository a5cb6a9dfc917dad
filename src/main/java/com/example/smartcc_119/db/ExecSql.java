/*
 * Caches string results keyed by request_key in qh_study_mobile_cache_table through a static
 * DBService. DB(context) must be called first, because every other method uses the static db field
 * it sets. The methods that take a key look up its row, treat column index 2 of "select *" as the
 * cached result, and replace a row by deleting and then inserting it. Each method closes db before
 * returning.
 */
package com.example.smartcc_119.db;

import android.content.Context;
import android.database.Cursor;

public class ExecSql {

	/**
	 * Set only by DB; calling any other method before it fails with a NullPointerException.
	 */
	static DBService db;

	public static void DB(Context context) {
		db = new DBService(context);
	}

	// 与缓存比较，结果有变化时替换缓存
	public static void insertCompareData(String key, String result) {

		String sqlString = "select * from qh_study_mobile_cache_table where  request_key=?";
		Cursor cursor = null;

		try {
			cursor = db.query(sqlString, new String[] { key });
			cursor.moveToFirst();
			// The row count, not the result of moveToFirst, decides between the update path and
			// the insert path.
			int i = cursor.getCount();
			if (i != 0) {
				// Index 2 relies on the table's column order; the result column is expected third
				// in "select *".
				String Local = cursor.getString(2);
				// A null result throws a NullPointerException here when a cached row exists.
				if (!(result.equals(Local))) {
					String sqlString2 = "delete from qh_study_mobile_cache_table where request_key=?";
					db.execSQL(sqlString2, new Object[] { key });
					String sqlString3 = "insert into qh_study_mobile_cache_table(request_key,result) values (?,?)";
					Object[] shoucang = { key, result };
					db.execSQL(sqlString3, shoucang);
				} else {
					System.out.println("-----------Local=str2");
				}
			} else {

				String sqlString2 = "insert into "
						+ "qh_study_mobile_cache_table(request_key,result) values (?,?)";
				Object[] shoucang = { key, result };
				db.execSQL(sqlString2, shoucang);

			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
			} catch (Exception e) {
			}
		}

	}

	// 缓存结果未变返回"0"，否则替换缓存并返回"1"
	public static String insertCompareData_(String key, String result) {
		String str = "";
		String sqlString = "select * from qh_study_mobile_cache_table where  request_key=?";
		Cursor cursor = null;

		try {
			cursor = db.query(sqlString, new String[] { key });
			cursor.moveToFirst();
			int i = cursor.getCount();
			if (i != 0) {
				String Local = cursor.getString(2);
				if (!(result.equals(Local))) {
					String sqlString2 = "delete from qh_study_mobile_cache_table where request_key=?";
					db.execSQL(sqlString2, new Object[] { key });
					String sqlString3 = "insert into qh_study_mobile_cache_table(request_key,result) values (?,?)";
					Object[] shoucang = { key, result };
					db.execSQL(sqlString3, shoucang);
					str = "1";
				} else {
					str = "0";
				}
			} else {
				str = "1";
				String sqlString2 = "insert into "
						+ "qh_study_mobile_cache_table(request_key,result) values (?,?)";
				Object[] shoucang = { key, result };
				db.execSQL(sqlString2, shoucang);

			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
			} catch (Exception e) {
			}
		}
		return str;

	}

	// 写入缓存，已存在则先删除
	public static void insertData(String key, String result) {

		String selectsqlString = "select * from qh_study_mobile_cache_table where   request_key=?";
		Cursor cursor = null;
		try {
			cursor = db.query(selectsqlString, new String[] { key });
			cursor.moveToFirst();
			int i = cursor.getCount();
			if (i != 0) {
				String deletesqlString = "delete from qh_study_mobile_cache_table where   request_key=?";
				db.execSQL(deletesqlString, new Object[] { key });
			}
			String sqlString = "insert into qh_study_mobile_cache_table(request_key,result) values (?,?)";
			Object[] shoucang = { key, result };
			db.execSQL(sqlString, shoucang);

		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Matches rows on list_columns_id, not on request_key, and sets their result.
	 */
	public static void updateData(String list_columns_id, String result) {

		try {

			String update_detail = "update qh_study_mobile_cache_table set result=?    where  list_columns_id=?";
			db.execSQL(update_detail, new Object[] { result, list_columns_id });
			db.close();

		} finally {
			db.close();
		}
	}

	// 读取缓存结果，不存在返回null
	public static String selectData(String key) {
		String str = null;
		String selectsqlString = "select * from qh_study_mobile_cache_table where request_key=?";
		Cursor cursor = null;
		try {
			cursor = db.query(selectsqlString, new String[] { key });
			cursor.moveToFirst();
			int i = cursor.getCount();
			if (i != 0) {
				str = cursor.getString(2);
			}
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
					db.close();
				}
			} catch (Exception e) {
			}
		}

		return str;

	}



}
