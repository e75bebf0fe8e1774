/*
 * Stand-in for com.umeng.socialize.utils.Log (Umeng share SDK, not served): its logger, on
 * android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }
}
