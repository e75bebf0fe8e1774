/*
 * Formats the current device time with a few fixed patterns in Locale.CHINA.
 */
package com.selsalor.excalibur.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 类描述：当前时间的各种格式
 **/
public class LSeaTimeUtils {

    private static String now(String pattern) {
        // A new SimpleDateFormat per call, since instances are not safe to share across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 文件名用：yyyyMMddHHmmss
     */
    public static String getCurrentTime() {
        return now("yyyyMMddHHmmss");
    }

    /**
     * 日期：yyyy-MM-dd
     */
    public static String getCurrentTime2() {
        return now("yyyy-MM-dd");
    }

    /**
     * 时间：HH:mm
     */
    public static String getCurrentTime3() {
        return now("HH:mm");
    }

    /**
     * 文件名用，精确到毫秒：yyyyMMddHHmmssSSS
     */
    public static String getCurrentTime4() {
        // Gives 17 digits, three more than getCurrentTime, so two names made within one second can
        // still differ.
        return now("yyyyMMddHHmmssSSS");
    }
}
