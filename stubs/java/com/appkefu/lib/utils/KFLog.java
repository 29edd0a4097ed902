/* Stand-in for the appkefu customer-service chat SDK (not available here): its log, handed to android.util.Log. */
package com.appkefu.lib.utils;

public class KFLog {
	public static void d(String message) {
		android.util.Log.d("KFLog", message);
	}
}
