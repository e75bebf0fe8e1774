package com.dalroro.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and day arithmetic; the default pattern is "yyyy-MM-dd".
 */
public class DateFormatUtils {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd";

	public static String formatDate(Date date) {
		return formatDate(date, DEFAULT_PATTERN);
	}

	public static String formatDate(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String formatDate(long millis, String pattern) {
		return formatDate(new Date(millis), pattern);
	}

	/** Parses text in pattern; null when it does not parse. */
	public static Date formatStrToDate(String text, String pattern) {
		if (StringUtils.isEmpty(text)) {
			return null;
		}
		try {
			// Text after the pattern is ignored, so a date-time text also parses with
			// "yyyy-MM-dd".
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Re-formats a "yyyy-MM-dd HH:mm:ss" text in pattern; the text itself when it does not parse. */
	public static String formatStrToStr(String text, String pattern) {
		return formatDateStr(text, "yyyy-MM-dd HH:mm:ss", pattern);
	}

	public static String formatDateStr(String text, String fromPattern, String toPattern) {
		Date date = formatStrToDate(text, fromPattern);
		// Null text gives "".
		return date == null ? (text == null ? "" : text) : formatDate(date, toPattern);
	}

	public static Date addDate(Date date, long days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// days is cast to int, and a negative value moves back.
		c.add(Calendar.DAY_OF_MONTH, (int) days);
		return c.getTime();
	}

	/** Whole days from begin to end. */
	public static long getDaySub(Date begin, Date end) {
		if (begin == null || end == null) {
			return 0;
		}
		// Both dates are cut to local midnight, so the time of day does not count, e.g. 23:59 to
		// 00:01 the next day is 1.
		return (dayStart(end) - dayStart(begin)) / (24L * 60 * 60 * 1000);
	}

	/** Whole days between two "yyyy-MM-dd" texts. */
	public static long getDaySub(String begin, String end) {
		return getDaySub(formatStrToDate(begin, DEFAULT_PATTERN), formatStrToDate(end, DEFAULT_PATTERN));
	}

	public static long fromDateStringToLong(String text) {
		Date date = formatStrToDate(text, "yyyy-MM-dd HH:mm:ss");
		// The full pattern must be tried first, because the date-only pattern would accept the
		// text and drop the time. Text that parses with neither gives 0.
		if (date == null) {
			date = formatStrToDate(text, DEFAULT_PATTERN);
		}
		return date == null ? 0 : date.getTime();
	}

	/** A past time as "刚刚", "n分钟前", "n小时前", or its date. */
	public static String showTime(long time) {
		long diff = System.currentTimeMillis() - time;
		// A future time gives a negative diff and shows "刚刚". Values are truncated, e.g. 90
		// minutes ago gives "1小时前".
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		}
		return formatDate(time, "yyyy-MM-dd HH:mm");
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
