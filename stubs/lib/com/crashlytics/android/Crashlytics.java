// Stands in for Crashlytics: crash reporting, a no-op here.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
