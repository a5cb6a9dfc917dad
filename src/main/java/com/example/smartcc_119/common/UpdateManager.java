/*
 * One eagerly built instance is returned by getUpdateManager. checkAppUpdate does nothing when
 * showMsg is false, and when it is true it shows a toast with the current
 * MyApplication.Version_Name.
 */
package com.example.smartcc_119.common;

import android.content.Context;
import android.widget.Toast;

import com.example.smartcc_119.MyApplication;

/**
 * Checks for a newer app version; the app names no source of one, so the running version is
 * always the newest and, when showMsg is set, the user is told so.
 */
public class UpdateManager {

	/**
	 * Created when the class loads, so getUpdateManager never returns null.
	 */
	private static UpdateManager updateManager = new UpdateManager();

	public static UpdateManager getUpdateManager() {
		return updateManager;
	}

	public void checkAppUpdate(Context context, boolean showMsg) {
		if (showMsg)
			Toast.makeText(context, "当前已是最新版本 " + MyApplication.Version_Name, Toast.LENGTH_SHORT).show();
	}
}
