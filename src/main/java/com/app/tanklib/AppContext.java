/*
 * Holds one process-wide Context in a static field: setContext stores it, and getContext returns
 * it, which is null until the first set.
 */
package com.app.tanklib;

import android.content.Context;

/**
 * @see 应用级上下文：Application在onCreate中设置，各处通过getContext取用
 */
public class AppContext {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context ctx) {
		context = ctx;
	}
}
