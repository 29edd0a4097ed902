/*
 * Stand-in for ActiveAndroid's Log helper (com.activeandroid.util.Log, bundled by the app under
 * com.external): hands each message on to android.util.Log, under the tag "ActiveAndroid" when
 * the call names none.
 */
package com.external.activeandroid.util;

public final class Log {

	private static final String TAG = "ActiveAndroid";

	public static int v(String msg) {
		return android.util.Log.v(TAG, msg);
	}

	public static int d(String msg) {
		return android.util.Log.d(TAG, msg);
	}

	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}

	public static int e(String tag, String msg, Throwable tr) {
		return android.util.Log.e(tag, msg, tr);
	}
}
