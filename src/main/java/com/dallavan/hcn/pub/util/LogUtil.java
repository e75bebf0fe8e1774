/*
 * Wraps android.util.Log so that each i, d, e and v call is gated by the public isDebug flag. Each
 * level comes in two forms: one uses the fixed tag and one takes the caller's tag. loge is
 * separate: it ignores the flag and splits long messages into chunks.
 */
package com.dallavan.hcn.pub.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "hcn_pub";

    /**
     * Public and mutable, so setting it to false silences every i, d, e and v call; loge does not
     * read it.
     */
    public static boolean isDebug = true;// 是否需要打印日志

    /**
     * Throwing here also stops creation through reflection, so the class is only used through its
     * static methods.
     */
    private LogUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    public static void i(String msg) {
        if (isDebug)
            Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (isDebug)
            Log.d(TAG, msg);
    }

    public static void e(String msg) {
        if (isDebug)
            Log.e(TAG, msg);
    }

    public static void v(String msg) {
        if (isDebug)
            Log.v(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug)
            Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug)
            Log.v(tag, msg);
    }

    /**
     * Logcat单条日志长度有限, 大块log分段打印。
     */
    public static void loge(String tag, String msg) {
        //如果参数为空或长度为0，放弃打印
        if (null == tag || tag.length() == 0 || null == msg || msg.length() == 0)
            return;
        //单段最大打印长度
        int max_str_length = 3072;
        // Worked example: a 7000-char message logs 3072 chars, then another 3072, and the loop
        // exits with 856 chars left, which the final call logs.
        if (msg.length() <= max_str_length) {
            Log.e(tag, msg);
        } else {
            while (msg.length() > max_str_length) {
                String part = msg.substring(0, max_str_length);
                // Trim the head only after copying it into part, so no characters are lost between
                // chunks.
                msg = msg.substring(max_str_length);
                Log.e(tag, part);
            }
            Log.e(tag, msg);
        }
    }
}
