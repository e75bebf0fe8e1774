/*
 * Thin wrappers over android.util.Log: the one-argument i, w and e use the fixed tag "jkjc", and
 * the other methods take the caller's tag.
 */
package com.selverio.android.common.utils;

import android.util.Log;

/**
 * 日志输出，统一使用 TAG "jkjc"
 */
public class LogCat {
    private static final String TAG = "jkjc";

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so every method still logs
        // when msg is null.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
