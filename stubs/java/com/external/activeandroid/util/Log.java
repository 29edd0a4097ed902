/* Stand-in for the ActiveAndroid library's Log (not served here): hands on to android.util.Log. */
package com.external.activeandroid.util;

public class Log {
	/**
	 * ActiveAndroid's own Log writes only after logging is enabled and otherwise returns 0; this
	 * stub always hands the message on.
	 */
	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}

	public static int v(String tag, String msg) {
		return android.util.Log.v(tag, msg);
	}

	public static int v(String msg) {
		return android.util.Log.v("ActiveAndroid", msg);
	}

	public static int e(String tag, String msg, Throwable t) {
		return android.util.Log.e(tag, msg == null ? "" : msg, t);
	}
}
