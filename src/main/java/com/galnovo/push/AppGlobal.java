/*
 * Static helpers for the push code: a shared date-time pattern, an empty-string check passed on to
 * ChatUtils, and a network test that is false when no network is active or the active one is not
 * connected.
 */
package com.galnovo.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnovo.chat.utils.ChatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AppGlobal {

	public static final DateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static boolean isEmptyStr(String str) {
		return ChatUtils.isEmptyStr(str);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
