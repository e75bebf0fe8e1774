/*
 * Stand-in for com.umeng.socialize.utils.Log (Umeng share SDK, not served): its logger, on
 * android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
