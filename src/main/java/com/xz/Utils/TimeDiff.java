/*
 * Splits the whole seconds between two dates into hours, minutes and seconds.
 */
package com.xz.Utils;

import java.util.Date;

/**
 * Time between two moments.
 */
public class TimeDiff {

	/**
	 * Hours, minutes and seconds from start to end: {hours, minutes, seconds}, hours not capped at
	 * 24; zeros when end is not after start.
	 */
	public static long[] getTimeDifferenceV2(Date start, Date end) {
		long seconds = Math.max(0, (end.getTime() - start.getTime()) / 1000L);
		// For example, 3725 seconds gives {1, 2, 5}; fractions of a second were already dropped by
		// the division above.
		return new long[] { seconds / 3600, (seconds % 3600) / 60, seconds % 60 };
	}
}
