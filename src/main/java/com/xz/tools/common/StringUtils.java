/*
 * A single null-safe blank check that trims before measuring the length.
 */
package com.xz.tools.common;

/**
 * String helpers.
 */
public class StringUtils {
	/** True for null, "" or only white space. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
