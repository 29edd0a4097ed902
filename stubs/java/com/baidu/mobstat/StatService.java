package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobstat's StatService (page statistics service, not available): records nothing.
 */
public class StatService {
	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
