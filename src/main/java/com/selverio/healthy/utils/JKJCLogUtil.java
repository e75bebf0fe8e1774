/*
 * Logs at info level through android.util.Log only while the static IS_DEBUG flag is true.
 */
package com.selverio.healthy.utils;

import android.util.Log;

public class JKJCLogUtil {

	private static boolean IS_DEBUG;

	public static void log(String tag, String msg) {
		if (IS_DEBUG)
			Log.i(tag, msg);
	}

	public static void log(String msg) {
		if (IS_DEBUG)
			Log.i("", msg);
	}
}
