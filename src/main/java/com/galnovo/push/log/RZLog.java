/*
 * A thin static wrapper over android.util.Log that formats every message as "method::message".
 * Each level accepts either a tag string or a class, whose simple name becomes the tag.
 */
package com.galnovo.push.log;

import android.util.Log;

public class RZLog {

	/**
	 * Global switches checked on each call: info is on and debug is off by default, while the
	 * error methods ignore both and always log.
	 */
	public static boolean isInfo = true;
	public static boolean isDebug = false;

	public static void e(String aTAG, String aMethod, String aMsg) {
		Log.e(aTAG, aMethod + "::" + aMsg);
	}

	public static void e(Class<?> aClass, String aMethod, String aMsg) {
		Log.e(aClass.getSimpleName(), aMethod + "::" + aMsg);
	}

	/**
	 * The exception overloads log toString() and also print the full stack trace to standard
	 * error.
	 */
	public static void e(String aTAG, String aMethod, Exception aE) {
		Log.e(aTAG, aMethod + "::" + "e=" + aE.toString());
		aE.printStackTrace();

	}

	public static void e(Class<?> aClass, String aMethod, Exception aE) {
		Log.e(aClass.getSimpleName(), aMethod + "::" + "e=" + aE.toString());
		aE.printStackTrace();
	}

	public static void i(String aTAG, String aMethod, String aMsg) {
		if (isInfo) {
			Log.i(aTAG, aMethod + "::" + aMsg);
		}
	}

	public static void i(Class<?> aClass, String aMethod, String aMsg) {
		if (isInfo) {
			Log.i(aClass.getSimpleName(), aMethod + "::" + aMsg);
		}
	}

	public static void d(String aTAG, String aMethod, String aMsg) {
		if (isDebug) {
			Log.d(aTAG, aMethod + "::" + aMsg);
		}
	}

	public static void d(Class<?> aClass, String aMethod, String aMsg) {
		if (isDebug) {
			Log.d(aClass.getSimpleName(), aMethod + "::" + aMsg);
		}
	}

}
