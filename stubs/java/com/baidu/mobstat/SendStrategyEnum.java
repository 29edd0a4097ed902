/* Stand-in for Baidu Mobstat (statistics service, not available here): when logs are sent. */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
