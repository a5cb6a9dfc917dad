/*
 * Helpers for time display, text, layout, services, bitmaps and starting profile screens. Dates
 * use the pattern yyyy-MM-dd HH:mm. The private parse returns null on failure, and its callers
 * fall back to the original text or to false.
 */
package com.example.smartcc_119.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;

import com.example.smartcc_119.MyCCActivity;
import com.example.smartcc_119.MyCC_1Activity;
import com.example.smartcc_119.model.ChatData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

	/**
	 * 显示时间 显示格式为 x分钟前 x小时前 x天前
	 */
	public static String DisplayDayTime(String date) {
		// Stays "" when date cannot be parsed.
		String time = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date begin = null;
		Date end = new Date(System.currentTimeMillis());
		try {
			// parse reads from the start of the text and ignores whatever follows the minutes, so
			// seconds are dropped.
			begin = sdf.parse(date);
		} catch (ParseException e) {

			e.printStackTrace();
			return time;
		}

		// Milliseconds to whole seconds. A date in the future gives a negative value.
		long between = (end.getTime() - begin.getTime()) / 1000;

		// 86400 s per day and 3600 s per hour. For example, 9000 s gives day 0, hour 2, so the
		// result is "2小时前".
		long day1 = between / 86400;
		long hour1 = between % 86400 / 3600;
		long minute1 = between % 3600 / 60;
		long second1 = between % 60 / 60;

		// Under an hour gives minutes, under a day gives hours, and anything longer gives days.
		// For example, 300 s gives "5分钟前" and 40 s gives "0分钟前". A date in the future, such as
		// -300 s, gives "-5分钟前".
		if (day1 == 0 && hour1 == 0) {
			time = minute1 + "小时前".substring(0, 0) + "分钟前";
		} else if (day1 == 0) {
			time = hour1 + "小时前";
		} else {
			time = day1 + "天前";
		}

		return time;
	}

	// 去掉空格、制表符和换行
	public static String replaceBlank(String str) {
		// \s also matches carriage returns, form feeds and vertical tabs.
		return str.replaceAll("\\s", "");
	}

	// 两条消息的时间相差不超过一分钟
	public static boolean isOneMinutes(String time1, String time2) {
		Date d1 = parse(time1), d2 = parse(time2);
		// An unparsable time gives false. Seconds are dropped, so 10:00:59 and 10:01:30 parse as
		// 10:00 and 10:01. They are 60000 ms apart, which still counts because the test is <=.
		return d1 != null && d2 != null && Math.abs(d1.getTime() - d2.getTime()) <= 60 * 1000;
	}

	// 同一发送者在列表中的位置，没有则为 -1
	public static int isContains(List<ChatData> list, ChatData data) {
		for (int i = 0; i < list.size(); i++) {
			// Matches on the sender id alone, so any earlier message from that sender counts.
			if (data.getSend_member_id().equals(list.get(i).getSend_member_id()))
				return i;
		}
		return -1;
	}

	// 今天只显示时分，其余显示月日时分
	public static String dateParsing(String date, Context context) {
		Date d = parse(date);
		if (d == null)
			return date;
		// "Today" is checked against the raw text, so date must begin with yyyy-MM-dd in exactly
		// that form.
		String today = getSysNowTime("yyyy-MM-dd");
		// The Chinese characters are not pattern letters, so they print as written.
		return new SimpleDateFormat(date.startsWith(today) ? "今天 HH:mm" : "MM-dd HH:mm").format(d);
	}

	// 活动时间，显示到分钟
	public static String getDataTime(String date) {
		Date d = parse(date);
		// Unparsable text is returned unchanged.
		return d == null ? date : new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(d);
	}

	public static String getData() {
		return getSysNowTime("yyyy-MM-dd HH:mm:ss");
	}

	public static String getSysNowTime(String pattern) {
		// Uses the device's default time zone and locale.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static int dipToPixels(Context context, int dip) {
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getStatusHeight(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// The top edge of the visible frame, which is the status bar height when the window is
		// drawn below the bar.
		return rect.top;
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// className must be the full class name, as ComponentName.getClassName returns it. On
		// newer Android this list covers only the app's own services.
		for (RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className))
				return true;
		}
		return false;
	}

	public static Bitmap readBitMap(Context context, int resId) {
		// Decodes the full-size image with default options.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static void intentMyCC(Context c, String icon, String name, String job,
			String member_id, String type, String member_background) {
		// Both launchers fill the same six extras through myCC and differ only in the activity
		// they start.
		c.startActivity(myCC(new Intent(c, MyCCActivity.class), icon, name, job, member_id,
				type, member_background));
	}

	public static void intentMyCC_1(Context c, String icon, String name, String job,
			String member_id, String type, String member_background) {
		c.startActivity(myCC(new Intent(c, MyCC_1Activity.class), icon, name, job, member_id,
				type, member_background));
	}

	private static Intent myCC(Intent intent, String icon, String name, String job,
			String member_id, String type, String member_background) {
		intent.putExtra("icon", icon);
		intent.putExtra("name", name);
		intent.putExtra("job", job);
		intent.putExtra("member_id", member_id);
		intent.putExtra("type", type);
		intent.putExtra("member_background", member_background);
		return intent;
	}

	private static Date parse(String date) {
		try {
			// Any failure, including a null date, gives null instead of an exception.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
		} catch (Exception e) {
			return null;
		}
	}
}
