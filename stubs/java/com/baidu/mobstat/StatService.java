package com.baidu.mobstat;

import android.content.Context;

/**
 * Plain stand-in for Baidu Mobstat (usage statistics service, not to be had): page timings are
 * dropped.
 */
public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}
}
