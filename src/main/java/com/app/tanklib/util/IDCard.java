/*
 * Checks resident ID numbers of 15 or 18 characters and reads the sex digit and birth date from
 * them. Validation first widens a 15-digit number to the 18-digit layout by inserting the century
 * "19". It then checks the digits, the birth date and the area prefix. For 18-character numbers it
 * finally compares the last character with the check character computed over the first 17 digits.
 */
package com.app.tanklib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @see 居民身份证号码：校验、性别、出生日期(支持18位及15位老号码)
 */
public class IDCard {

	/**
	 * Per-position weights for the 17 leading digits; checkCode takes the weighted sum modulo 11
	 * as an index into CHECK.
	 */
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码，通过返回""，否则返回错误提示
	 */
	public static String IDCardValidate(String idStr) {
		if (idStr == null)
			return "身份证号码不能为空";
		idStr = idStr.trim();
		if (idStr.length() != 15 && idStr.length() != 18)
			return "身份证号码长度应该为15位或18位";
		// A 15-digit number becomes 17 digits, 6 + "19" + 9, so both lengths share the same
		// offsets below; birth date at 6..13, area at 0..1.
		String ai = idStr.length() == 18 ? idStr.substring(0, 17) : idStr.substring(0, 6) + "19" + idStr.substring(6, 15);
		// For 18 characters only the first 17 are tested here, so the last one may be a non-digit
		// and is judged later by the check character.
		if (!ai.matches("\\d+"))
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
		String birthday = ai.substring(6, 14);
		Date birth = parse(birthday);
		// Parsing is strict, so impossible dates such as month 13 give null. Formatting the parsed
		// date back must also reproduce the same eight digits.
		if (birth == null || !birthday.equals(new SimpleDateFormat("yyyyMMdd").format(birth)))
			return "身份证生日无效";
		Calendar now = Calendar.getInstance();
		Calendar b = Calendar.getInstance();
		b.setTime(birth);
		// Rejects dates after now, and dates more than 150 calendar years back, comparing only the
		// year fields.
		if (b.after(now) || now.get(Calendar.YEAR) - b.get(Calendar.YEAR) > 150)
			return "身份证生日不在有效范围";
		int area = Integer.parseInt(ai.substring(0, 2));
		if (area < 11 || area > 91)
			return "身份证地区编码错误";
		// Only 18-character numbers carry a check character; toUpperCase lets a lowercase x match
		// 'X'.
		if (idStr.length() == 18 && Character.toUpperCase(idStr.charAt(17)) != checkCode(ai))
			return "身份证无效，不是合法的身份证号码";
		return "";
	}

	/**
	 * 前17位的校验码
	 */
	public static char checkCode(String first17) {
		// Expects at least 17 characters, all digits. For example 17 ones give a weighted sum of
		// 100, and 100 % 11 = 1 selects '0'.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (first17.charAt(i) - '0') * WEIGHT[i];
		}
		return CHECK[sum % 11];
	}

	/**
	 * 性别：顺序码末位奇数为"男"，偶数为"女"；号码不合格式返回""
	 */
	public static String getSex(String idStr) {
		if (idStr == null)
			return "";
		idStr = idStr.trim();
		char c;
		// The sex digit is the last digit of the sequence part: index 16 of an 18-character
		// number, or the final index 14 of a 15-character one.
		if (idStr.length() == 18)
			c = idStr.charAt(16);
		else if (idStr.length() == 15)
			c = idStr.charAt(14);
		else
			return "";
		if (!Character.isDigit(c))
			return "";
		// An odd digit gives the male text and an even one the female text, e.g. '3' gives the
		// male text and '0' the female one.
		return (c - '0') % 2 == 1 ? "男" : "女";
	}

	/**
	 * 出生日期，格式yyyy-MM-dd；号码不合格式返回""
	 */
	public static String getBirthDay(String idStr) {
		if (idStr == null)
			return "";
		idStr = idStr.trim();
		String birthday;
		// Only the layout of the digits is checked, not whether the date exists. For example
		// "19900101" at offsets 6..13 gives "1990-01-01".
		if (idStr.length() == 18)
			birthday = idStr.substring(6, 14);
		else if (idStr.length() == 15)
			birthday = "19" + idStr.substring(6, 12);
		else
			return "";
		if (!birthday.matches("\\d{8}"))
			return "";
		return birthday.substring(0, 4) + "-" + birthday.substring(4, 6) + "-" + birthday.substring(6, 8);
	}

	private static Date parse(String yyyyMMdd) {
		try {
			// A new SimpleDateFormat per call, since that class is not thread-safe and must not be
			// shared across threads.
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			// Non-lenient parsing throws on out-of-range fields instead of rolling them over, so
			// callers get null.
			f.setLenient(false);
			return f.parse(yyyyMMdd);
		} catch (ParseException e) {
			return null;
		}
	}
}
