// Stands in for Baidu mobile statistics' StatService: page visit analytics, a no-op here.
package com.baidu.mobstat;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class StatService {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Fragment fragment) {
	}

	public static void onPause(Fragment fragment) {
	}
}
