/*
 * Forwards to android.util.Log only while the static isDebug flag is on. The flag is shared, so
 * one setDebug call switches logging for every caller at once.
 */
package com.dalroro.android.common.utils;

import android.util.Log;

/**
 * Log wrapper that can be switched off as a whole; messages without a tag go under "LogCat".
 */
public class LogCat {

	private static final String TAG = "LogCat";
	/**
	 * Starts as true, so logging stays on until setDebug(false) is called.
	 */
	private static boolean isDebug = true;

	public static void setDebug(boolean debug) {
		isDebug = debug;
	}

	public static void v(String tag, String msg) {
		// String.valueOf passes a null msg on as the text "null".
		if (isDebug) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug) Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug) Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug) Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) Log.e(tag, String.valueOf(msg), tr);
	}
}
