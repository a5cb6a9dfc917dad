/*
 * Reacts to connectivity broadcasts by checking the active network. When that network is
 * connected, it starts PushConnectService with a reconnect action; every other state only writes a
 * log line.
 */
package com.galnovo.push.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.PushConnectService;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				// A null active network counts as unavailable, like suspended, disconnected or
				// unknown; states such as CONNECTING fall to the last branch and are ignored.
				if (networkInfo == null ||
						networkInfo.getState() == NetworkInfo.State.SUSPENDED ||
						networkInfo.getState() == NetworkInfo.State.DISCONNECTED ||
						networkInfo.getState() == NetworkInfo.State.UNKNOWN) {
					// 当前网络不可用
					RZLog.i(getClass(),"","当前网络不可用");
				} else if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					// 当前网络可用
					RZLog.i(getClass(),"","当前网络可用");
					// 唤醒服务
					Intent mintent = new Intent();
					mintent.setClass(context, PushConnectService.class);
					// This action differs from the one RebootReceiver sends, so the service can
					// tell a network-change start from an alarm start.
					mintent.setAction("apns.action.ReConnectService");
					context.startService(mintent);
				} else {
					RZLog.i(getClass(),"","当前网络状态不必处理");
				}
			} catch (Exception e) {
				RZLog.e(getClass(),"onReceive()","e="+e.getMessage());
			}
			
		}
	}

}
