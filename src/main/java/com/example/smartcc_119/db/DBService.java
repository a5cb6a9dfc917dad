/*
 * Opens the local SQLite file at schema version 1 and creates both tables on the first open. query
 * and execSQL run raw SQL with bound arguments, after turning null arguments into empty strings.
 */
package com.example.smartcc_119.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the reply cache of ExecSql and the course table of ExecSql_Course.
 * select * must give the column order those classes read by index.
 */
public class DBService extends SQLiteOpenHelper {

	public DBService(Context context) {
		super(context, "qh_study_mobile.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The columns, in order, are list_columns_id, request_key and result, which are indexes 0
		// to 2 of select *.
		db.execSQL("create table qh_study_mobile_cache_table(list_columns_id integer primary key autoincrement,"
				+ " request_key text, result text)");
		db.execSQL("create table qh_study_mobile_course_table(list_columns_id integer primary key autoincrement,"
				+ " Data_id text, data_time text, data_attach text, fileName text, data_title text, data_pic text,"
				+ " data_type text, member_id text, course_id text, is_OK text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// A screen that shows a cached reply has no request, and ExecSql then stores and looks up a
	// null key: both take it as "", so one such row is kept.
	public Cursor query(String sql, String[] args) {
		// The cast holds because blank returns the same String[] it was given.
		return getReadableDatabase().rawQuery(sql, (String[]) blank(args));
	}

	public void execSQL(String sql, Object[] args) {
		getWritableDatabase().execSQL(sql, blank(args));
	}

	/**
	 * Changes the caller's array in place; args must not be null, since its length is read.
	 */
	private static Object[] blank(Object[] args) {
		for (int i = 0; i < args.length; i++)
			if (args[i] == null)
				args[i] = "";
		return args;
	}
}
