/*
 * Keeps one shared list of open activities that screens add to and remove from, so that exit() can
 * finish every listed activity and then empty the list.
 */
package com.example.smartcc_119.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

// 记录打开的界面，退出时一起关闭
public class ApplicationClass {

	private static ApplicationClass instance = new ApplicationClass();
	private List<Activity> activityList = new LinkedList<Activity>();

	public static ApplicationClass getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is cleared only after the loop, so that a later exit() does not finish the same
		// activities again.
		activityList.clear();
	}
}
