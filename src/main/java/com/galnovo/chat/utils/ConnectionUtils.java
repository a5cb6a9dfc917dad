/*
 * Manages the push connection by storing the server address, ports, app key and user id in
 * PushConfigSP, then asking PushConnectService to reconnect, or asking it to quit and clearing the
 * key. Both connect variants write the settings first and then re-read them. Each throws a plain
 * Exception naming the first missing value before any service start, so the values stay stored
 * even when validation fails. The connected check and the URL builders read the same stored
 * settings, so they depend on a connect call having run first.
 */
package com.galnovo.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.mina.PushConnectService;

/**
 * 链接通道有关的工具类
 */
public class ConnectionUtils {
	
	/**
	 * 判断mina是否连接web服务器
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isConnectionMian(Context c) throws Exception {
		// Reports connected purely from a non-empty stored push user id, without consulting any
		// socket state; a null Context throws instead of returning false.
		if (c != null) {
			return !PushConfigSP.getPushUserId(c).equals("")
					&& PushConfigSP.getPushUserId(c) != null
					? true
					: false;
			
		} else {
			throw new Exception("Context==null");
		}

	}

	public static void QuitConnectionMina(Context c) {

		// Sends the quit action to the push service, then passes empty strings for both the app
		// key and the user id arguments that the connect methods fill.
		Intent loginIntent = new Intent();
		loginIntent.setClass(c, PushConnectService.class);
		loginIntent.setAction("apns.action.QuitService");
		c.startService(loginIntent);
		PushConfigSP.setPushKey(c,"","");
	}

	/**
	 * 连接通道
	 * 
	 * @param c
	 * @param userId
	 * @throws Exception
	 */
	public static void ConnectionMina(Context c, String userId) throws Exception {
		// 从应用的meta-data读取连接配置
		ApplicationInfo ai =
				c.getPackageManager().getApplicationInfo(c.getPackageName(),
						PackageManager.GET_META_DATA);
		// Settings come from the application's manifest meta-data. Ports are read as integers and
		// turned into strings, so a missing port key yields getInt's default 0, becomes "0" and
		// passes the empty check.
		Bundle bundle = ai.metaData;
		String myServerIP = bundle.getString("myServerIP");
		// 服务器IP

		String myHttpPort = String.valueOf(bundle.getInt("myHttpPort"));
		// HTTP端口

		String mySocketPort = String.valueOf(bundle.getInt("mySocketPort")); 
		// SOCKET端口

		String myAppKey = bundle.getString("myAppKey");
		// 应用Key

		PushConfigSP.setPushServer(c, myServerIP, myHttpPort, mySocketPort);
		PushConfigSP.setPushKey(c, myAppKey, userId);

		// Checks run in the order IP, HTTP port, socket port, app key, user id, and only the first
		// failure is reported.
		if (PushConfigSP.getPushServerIP(c) == null ||
				PushConfigSP.getPushServerIP(c).equals("")) {
			throw new Exception("myServerIP==null");
		} else if (PushConfigSP.getPushHttpPort(c) == null ||
				PushConfigSP.getPushHttpPort(c).equals("")) {
			throw new Exception("myHttpPort==null");
		} else if (PushConfigSP.getPushSocketPort(c) == null ||
				PushConfigSP.getPushSocketPort(c).equals("")) {
			throw new Exception("mySocketPort==null");
		} else if (PushConfigSP.getPushAppKey(c) == null ||
				PushConfigSP.getPushAppKey(c).equals("")) {
			throw new Exception("myAppKey==null");
		} else if (PushConfigSP.getPushUserId(c) == null ||
				PushConfigSP.getPushUserId(c).equals("")) {
			throw new Exception("myUserId==null");
		} else {
			// 启动连接服务器
			Intent loginIntent = new Intent();// 用于连接服务器
			// The service is started with the reconnect action only after all five stored values
			// pass the checks.
			loginIntent.setClass(c, PushConnectService.class);
			loginIntent.setAction("apns.action.ReConnectService");
			c.startService(loginIntent);
		}
	}

	/**
	 * 连接通道
	 * 
	 * @param c
	 * @param myServerIP
	 * @param myHttpPort
	 * @param mySocketPort
	 * @param myAppKey
	 * @param myUserId
	 * @throws Exception
	 */
	public static void ConnectionMina(Context c, String myServerIP, String myHttpPort,
			String mySocketPort, String myAppKey, String myUserId)
			throws Exception {

		// Same flow as the meta-data variant, but the values are passed in directly; a null or
		// empty argument is still stored before the check rejects it.
		PushConfigSP.setPushServer(c, myServerIP, myHttpPort, mySocketPort);
		PushConfigSP.setPushKey(c, myAppKey, myUserId);

		if (PushConfigSP.getPushServerIP(c) == null ||
				PushConfigSP.getPushServerIP(c).equals("")) {
			throw new Exception("myServerIP==null");
		} else if (PushConfigSP.getPushHttpPort(c) == null ||
				PushConfigSP.getPushHttpPort(c).equals("")) {
			throw new Exception("myHttpPort==null");
		} else if (PushConfigSP.getPushSocketPort(c) == null ||
				PushConfigSP.getPushSocketPort(c).equals("")) {
			throw new Exception("mySocketPort==null");
		} else if (PushConfigSP.getPushAppKey(c) == null ||
				PushConfigSP.getPushAppKey(c).equals("")) {
			throw new Exception("myAppKey==null");
		} else if (PushConfigSP.getPushUserId(c) == null ||
				PushConfigSP.getPushUserId(c).equals("")) {
			throw new Exception("myUserId==null");
		} else {
			// 启动连接服务器
			Intent loginIntent = new Intent();// 用于连接服务器
			loginIntent.setClass(c, PushConnectService.class);
			loginIntent.setAction("apns.action.ReConnectService");
			c.startService(loginIntent);
		}
	}

	public static String getPushNotificationUrl(Context c) {

		String url =
				"http://" + PushConfigSP.getPushServerIP(c) + ":"
						+ PushConfigSP.getPushHttpPort(c)
						+ "/AnPushNotificationService/PushNotification";
		return url;

	}

	public static String getPushMessageForChatUrl(Context c) {

		// Uses the same host and port as the notification URL and differs only in the final path
		// segment, PushMessageForChat.
		String url =
				"http://" + PushConfigSP.getPushServerIP(c) + ":"
						+ PushConfigSP.getPushHttpPort(c)
						+ "/AnPushNotificationService/PushMessageForChat";
		return url;

	}

}
