/* Stand-in for the JPush SDK (push service, not available here): registering does nothing. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void init(Context context) {
	}
}
