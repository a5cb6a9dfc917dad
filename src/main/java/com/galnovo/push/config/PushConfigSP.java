/*
 * Stores and reads push-server settings, the app key and the user id in the private
 * shared-preferences file "APNS_PushConfig". Each setter writes its group of keys and commits
 * synchronously, and the getters read those keys back. The server address and both ports fall back
 * to fixed defaults when they are unset or empty. The app key and user id come back null until
 * setPushKey has stored them.
 */
package com.galnovo.push.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存Push服务器参数
 */
public class PushConfigSP {
	public static String myPushNotificationUrl = "";
	public static String myPushMessageForChatUrl = "";

	/**
	 * 把推送服务器的配置存本地
	 * 
	 */
	public static void setPushServer(Context context, String aServerIP,
			String aHttpPort, String aSocketPort) {
		// Every method opens the same file name in private mode, so setters and getters share one
		// key space.
		SharedPreferences sp = context.getSharedPreferences(
				"APNS_PushConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("APNS_ServerIP", aServerIP);
		editor.putString("APNS_HttpPort", aHttpPort);
		editor.putString("APNS_SocketPort", aSocketPort);
		// commit() blocks until the write reaches storage; its boolean result is discarded here.
		editor.commit();
	}

	/**
	 * 把推送授权码等配置存本地
	 * 
	 */
	public static void setPushKey(Context context, String aAppKey,
			String aUserId) {
		SharedPreferences sp = context.getSharedPreferences(
				"APNS_PushConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("APNS_AppKey", aAppKey);
		editor.putString("APNS_UserId", aUserId);
		editor.commit();
	}

	/**
	 * 从本地获取推送服务器参数 IP Port APPKey
	 * 
	 */
	public static String getPushServerIP(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"APNS_PushConfig", Context.MODE_PRIVATE);
		String aServerIP = sp.getString("APNS_ServerIP", null);

		// An empty stored string counts as unset, so storing "" brings back the default.
		if (aServerIP == null || aServerIP.length() <= 0) {
			aServerIP = "push.example";
		}
		return aServerIP;
	}

	public static String getPushHttpPort(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"APNS_PushConfig", Context.MODE_PRIVATE);
		String aPort = sp.getString("APNS_HttpPort", null);

		if (aPort == null || aPort.length() <= 0) {
			aPort = "8080";
		}
		return aPort;
	}

	public static String getPushSocketPort(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"APNS_PushConfig", Context.MODE_PRIVATE);
		String aPort = sp.getString("APNS_SocketPort", null);

		// Ports are kept and returned as strings; callers do any numeric parsing themselves.
		if (aPort == null || aPort.length() <= 0) {
			aPort = "9999";
		}
		return aPort;
	}

	public static String getPushAppKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"APNS_PushConfig", Context.MODE_PRIVATE);
		// There is no default here, unlike the server getters: this returns null when no key is
		// stored.
		return sp.getString("APNS_AppKey", null);
	}

	public static String getPushUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"APNS_PushConfig", Context.MODE_PRIVATE);
		return sp.getString("APNS_UserId", null);
	}

}
