/* Stand-in for Baidu Mobstat (statistics service, not available here): settings and page events are dropped. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
	public static void setAppChannel(Context context, String channel, boolean save) {
	}

	public static void setSessionTimeOut(int seconds) {
	}

	public static void setOn(Context context, int exceptionLog) {
	}

	public static void setLogSenderDelayed(int seconds) {
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval, boolean wifiOnly) {
	}

	public static void setDebugOn(boolean on) {
	}

	public static void onPageStart(Context context, String page) {
	}

	public static void onPageEnd(Context context, String page) {
	}
}
