package com.external.activeandroid.util;

/**
 * Stand-in for ActiveAndroid's Log: hands on to android.util.Log.
 */
public final class Log {

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, String.valueOf(msg));
	}
}
