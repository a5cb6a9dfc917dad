/*
 * Saves the push-bound flag under "bind_flag" in the "data" preferences, writing it synchronously
 * with commit.
 */
package com.example.smartcc_119.receiver;

import android.content.Context;

public class Utils {

	// 推送是否已绑定，存在 "data" 里
	public static void setBind(Context context, boolean flag) {
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putBoolean("bind_flag", flag).commit();
	}
}
