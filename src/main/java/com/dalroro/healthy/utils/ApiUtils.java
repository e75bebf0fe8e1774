package com.dalroro.healthy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

/**
 * Platform version checks and helpers that differ between Android versions.
 */
public class ApiUtils {

	/**
	 * Each check means "at least": true on that version and any later one.
	 */
	public static boolean isJellyBeanMr2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean isKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isLolinpop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	/** Runs the task on the thread pool, so tasks do not queue behind each other. */
	@SafeVarargs
	@SuppressLint("NewApi")
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		// executeOnExecutor needs API 11 or later; the lint warning is suppressed here.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/** Dark status bar icons (from Android 6) when dark is true, light ones otherwise. */
	@SuppressLint("NewApi")
	public static void setStatusBarDarkMode(boolean dark, Activity activity) {
		if (!isMarshmallow()) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// Only the light-status-bar bit changes, and set means dark icons; other flags are kept.
		flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		decor.setSystemUiVisibility(flags);
	}
}
