/*
 * Converts dp to pixels and back using the screen density, rounding to the nearest whole number.
 */
package com.dalroro.basics.utils;

import android.content.Context;

/**
 * Unit conversions for layouts.
 */
public class Utils {

	public static int dip2px(Context context, float dp) {
		// For example, 7 dp at density 1.5 gives 10.5 + 0.5, which truncates to 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
