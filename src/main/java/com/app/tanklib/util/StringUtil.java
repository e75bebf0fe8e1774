/*
 * String helpers for blank checks, display defaults, truncation and mainland mobile-number
 * matching, where blank means null or whitespace only.
 */
package com.app.tanklib.util;

import java.util.regex.Pattern;

/**
 * @see 字符串工具
 */
public class StringUtil {

	/**
	 * Eleven digits in all: a leading 1, a second digit 3 to 9, then nine more.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空串或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 空值时返回""，用于直接显示
	 */
	public static String notNull(String str) {
		return notNull(str, "");
	}

	public static String notNull(String str, String defaultStr) {
		return isEmpty(str) ? defaultStr : str;
	}

	/**
	 * 同notNull，另把拼接出的"null"文本也当作空，如notNull2(null + "") = ""
	 */
	public static String notNull2(String str) {
		// The trim call cannot meet null, because isEmpty short-circuits first; the text is
		// treated as empty whether it is "null" or " null ".
		return isEmpty(str) || "null".equals(str.trim()) ? "" : str;
	}

	/**
	 * 超过limit个字时截断并加"..."，如getTextLimit("张三丰收", 3) = "张三丰..."
	 */
	public static String getTextLimit(String str, int limit) {
		if (str == null)
			return "";
		// limit counts UTF-16 chars and must not be negative, since a negative limit reaches
		// substring with a negative end.
		if (str.length() <= limit)
			return str;
		return str.substring(0, limit) + "...";
	}

	/**
	 * 11位大陆手机号：1开头，第二位3-9
	 */
	public static boolean isMobilPhoneNumber(String mobile) {
		// Surrounding whitespace is trimmed before matching, so " 13812345678 " passes.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}
}
