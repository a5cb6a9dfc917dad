/*
 * Keeps PushConnectService woken on a one-minute cycle. After boot it arms a one-shot alarm that
 * broadcasts back to this receiver. Each alarm broadcast starts the service with a connect action
 * and then arms the next alarm, so the chain continues for as long as each alarm fires.
 */
package com.galnovo.push.listener;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.PushConnectService;

public class RebootReceiver extends BroadcastReceiver {
	public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
	public static final String ACTION_ALARM = "apns.action.Alarm";
	/**
	 * Static, so the PendingIntent survives the separate receiver instances Android creates per
	 * broadcast and is reused for every alarm in this process.
	 */
	private static PendingIntent sender = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			try {
				// A broadcast with no action throws here, and the exception is caught and logged
				// below.
				if (intent.getAction().equals(ACTION_BOOT_COMPLETED)) {
					RZLog.i(getClass(),"","action="+ACTION_BOOT_COMPLETED+"-->监听开机，启动定时器。");
					alarm(context);
				} else if(intent.getAction().equals(ACTION_ALARM)){
					RZLog.i(getClass(),"","action="+ACTION_ALARM+" --> 唤醒服务");
					//触发服务一次
					Intent mintent = new Intent();
					mintent.setClass(context, PushConnectService.class);
					mintent.setAction("apns.action.ConnectService");
					context.startService(mintent);
					// Re-arming after each firing is what turns the single-shot alarm into a
					// repeating one.
					alarm(context);
				}
			} catch (Exception e) {
				RZLog.e(getClass(),"onReceive()","e="+e.getMessage());
			}
			
		}
	}
	
	private void alarm(Context context){
		try {
			if (sender == null) {
				Intent intent = new Intent(context, RebootReceiver.class);
				intent.setAction(ACTION_ALARM);
				// Request code 0 and flags 0 build a broadcast aimed back at this receiver with
				// ACTION_ALARM.
				sender = PendingIntent.getBroadcast(context, 0, intent, 0);
			}
			
			long systemTime = System.currentTimeMillis();
			
			// 启动AlarmManager，1分钟后触发一次（每次触发后重新设置）
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        // RTC_WAKEUP uses wall-clock time and wakes the device; 1000 * 60 = 60,000 ms, so the
	        // alarm fires one minute from now.
	        am.set(AlarmManager.RTC_WAKEUP, systemTime + 1000 * 60, sender);
		} catch (Exception e) {
			RZLog.e(getClass(),"alarm()",e);
		}
        
        
	}

}
