/*
 * Converts between Date, epoch milliseconds and date strings, and does calendar-day arithmetic.
 * Each call builds a new SimpleDateFormat with Locale.CHINA, so no formatter is shared between
 * calls or threads. Parse failures yield null, or the input unchanged in the string-to-string
 * methods.
 */
package com.selverio.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_FORMAT);
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    public static String formatDate(long millis, String format) {
        return formatDate(new Date(millis), format);
    }

    /**
     * 字符串转日期，无法解析时返回null
     */
    public static Date formatStrToDate(String str, String format) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 将日期字符串按format读出，再以"yyyy-MM-dd"之类的格式前缀返回
     */
    public static String formatStrToStr(String str, String format) {
        // The default full pattern is tried first and then format, and the result is written in
        // format: full date-time text with format "yyyy-MM-dd" comes back as just its date part.
        Date date = formatStrToDate(str, DEFAULT_FORMAT);
        if (date == null) {
            date = formatStrToDate(str, format);
        }
        return date == null ? str : formatDate(date, format);
    }

    /**
     * 按fromFormat读出，以toFormat写出
     */
    public static String formatDateStr(String str, String fromFormat, String toFormat) {
        Date date = formatStrToDate(str, fromFormat);
        return date == null ? str : formatDate(date, toFormat);
    }

    /**
     * 日期加减天数
     */
    public static Date addDate(Date date, long days) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, (int) days);
        return c.getTime();
    }

    /**
     * 两日期相差的天数（按日历日计），end - begin
     */
    public static long getDaySub(Date begin, Date end) {
        return (dayStart(end) - dayStart(begin)) / (24L * 60 * 60 * 1000);
    }

    private static long dayStart(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Adding the daylight-saving offset keeps midnights on either side of a DST start an exact
        // number of days apart: a span of N days that is one hour short, plus the one-hour offset,
        // divides to N rather than N - 1.
        return c.getTimeInMillis() + c.get(Calendar.DST_OFFSET);
    }
}
