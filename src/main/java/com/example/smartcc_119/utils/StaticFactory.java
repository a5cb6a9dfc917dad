/*
 * Holds storage paths and the preference file and key names that other classes share.
 */
package com.example.smartcc_119.utils;

import android.os.Environment;

public class StaticFactory {

	// SD 卡根目录，IMAGE_PATH 由 MyApplication 设置
	public static String SD_PATH = Environment.getExternalStorageDirectory().getPath();
	public static String IMAGE_PATH = "/RuiZhi/image/";

	// DataSharedPreferences 的文件名和键
	public static final String DATA_SP = "data_cursor";
	public static final String NEW_CURSOR = "new_cursor";
	public static final String OLD_CURSOR = "old_cursor";
	public static final String BREAKPOINT_CURSOR = "breakpoint_cursor";
	public static final String LAST_ID = "last_id";
}
