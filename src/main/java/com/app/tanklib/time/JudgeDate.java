/*
 * Checks that a string is a real date in a SimpleDateFormat pattern, with strict parsing and an
 * exact length match; a null argument or a parse failure returns false.
 */
package com.app.tanklib.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @see 判断日期文本是否符合格式
 */
public class JudgeDate {

	/**
	 * date是否为pattern格式的真实日期，如isDate("2016-02-30", "yyyy-MM-dd")为false
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null)
			return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects impossible dates such as February 30 instead of rolling them
		// into March.
		format.setLenient(false);
		try {
			format.parse(date);
			// parse accepts a valid prefix, so the length check rejects trailing text and unpadded
			// input: "2016-2-3" has 8 characters against the 10 of "yyyy-MM-dd".
			return date.length() == pattern.length();
		} catch (ParseException e) {
			return false;
		}
	}
}
