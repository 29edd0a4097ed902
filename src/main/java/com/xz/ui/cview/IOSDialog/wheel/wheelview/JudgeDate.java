/*
 * Parses with a non-lenient SimpleDateFormat, so with yyyy-MM-dd a text such as 2023-02-30 fails.
 * Null or empty text returns false before any parsing.
 */
package com.xz.ui.cview.IOSDialog.wheel.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a date in a given pattern.
 */
public class JudgeDate {

	public static boolean isDate(String text, String pattern) {
		if (text == null || text.isEmpty()) return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
