/*
 * Stores four cursor and id strings in a private SharedPreferences file named by
 * StaticFactory.DATA_SP. As in SpImp, one Editor created in the constructor serves every setter,
 * each of which puts one key from StaticFactory and commits synchronously. Getters return an empty
 * string when a key is absent.
 */
package com.example.smartcc_119.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataSharedPreferences {
	private String last_id;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public DataSharedPreferences(Context context) {
		sp = context.getSharedPreferences(StaticFactory.DATA_SP,
				Context.MODE_PRIVATE);
		editor = sp.edit();
	}

	public String getNew_cursor() {
		return sp.getString(StaticFactory.NEW_CURSOR, "");
	}

	public void setNew_cursor(String new_cursor) {
		editor.putString(StaticFactory.NEW_CURSOR, new_cursor);
		// commit() also flushes any change still pending on the shared editor, and its boolean
		// result is ignored.
		editor.commit();
	}

	public String getBreakpoint_cursor() {
		return sp.getString(StaticFactory.BREAKPOINT_CURSOR, "");
	}

	public void setBreakpoint_cursor(String breakpoint_cursor) {
		editor.putString(StaticFactory.BREAKPOINT_CURSOR, breakpoint_cursor);
		editor.commit();
	}

	public String getOld_cursor() {
		return sp.getString(StaticFactory.OLD_CURSOR, "");
	}

	public void setOld_cursor(String old_cursor) {
		editor.putString(StaticFactory.OLD_CURSOR, old_cursor);
		editor.commit();
	}

	public String getLast_id() {
		return sp.getString(StaticFactory.LAST_ID, "");
	}

	public void setLast_id(String last_id) {
		editor.putString(StaticFactory.LAST_ID, last_id);
		editor.commit();
	}
}
