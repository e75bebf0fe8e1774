package com.ralvomex.xlibs.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for server times, which come as "yyyy-MM-dd HH:mm:ss" (or shorter) texts or as
 * milliseconds.
 */
public class DateFormatUtils {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyyMMddHHmmss"};

    public static String formatDate(long millis, String pattern) {
        // No time zone is set, so the device's default zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Re-formats a server time in the given pattern; text that is no date comes back unchanged.
     */
    public static String formatStrToStr(String time, String pattern) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * A server time as the user reads it: 刚刚, N分钟前, N小时前 within a day, else the date.
     */
    public static String showTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        // A future time (diff < 0) skips every relative branch and shows the date. Division
        // truncates, so 150000 ms gives 2分钟前.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // A bare 12- or 13-digit number is read as epoch milliseconds. A 14-digit yyyyMMddHHmmss
        // text does not match and goes on to the patterns.
        if (time.matches("\\d{12,13}")) {
            return new Date(Long.parseLong(time));
        }
        // The longest pattern is tried first because parse ignores trailing text: "yyyy-MM-dd"
        // tried first would accept a full date-time and drop the time. Non-lenient parsing rejects
        // fields out of range, such as month 13.
        for (String p : PATTERNS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                return f.parse(time);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
