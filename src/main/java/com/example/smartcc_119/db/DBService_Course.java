/*
 * Runs raw SQL statements against the writable database it inherits from DBService, returning
 * nothing.
 */
package com.example.smartcc_119.db;

import android.content.Context;

// 课件表，与 DBService 同一个数据库
public class DBService_Course extends DBService {

	public DBService_Course(Context context) {
		super(context);
	}

	public void execSQL(String sql) {
		getWritableDatabase().execSQL(sql);
	}
}
