/*
 * Parses server time text by trying the full, minute and day patterns in turn, and reformats it to
 * day or minute precision; text that fits none comes back as null from parse and unchanged from
 * the formatters.
 */
package com.dallavan.checkcommon.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务端时间文本（yyyy-MM-dd HH:mm:ss，可只到分或日）的解析与格式化
 */
public class DateUtil {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static Date parse(String time) {
        if (TextUtils.isEmpty(time)) return null;
        for (String pattern : PATTERNS) {
            try {
                // A new formatter per attempt avoids sharing SimpleDateFormat, which is not
                // thread-safe; strict mode rejects out-of-range fields such as month 13 instead of
                // rolling them over.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                // Text with minutes but no seconds fails the first pattern and matches the second;
                // text left after a complete match is ignored, since parse reads only a prefix.
                return format.parse(time);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(String time, String pattern) {
        Date date = parse(time);
        // Unparseable input, including null or empty, is returned as given, so null in gives null
        // out.
        return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getYMD(String time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String getYMDHM(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 从现在到 time 的毫秒数，time 已过去时为负；无法解析时为 0
     */
    public static long getTimeGap(String time) {
        Date date = parse(time);
        return date == null ? 0 : date.getTime() - System.currentTimeMillis();
    }
}
