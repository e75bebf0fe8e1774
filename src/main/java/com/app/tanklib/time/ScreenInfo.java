/*
 * Reads the default display's height in pixels once at construction; getHeight returns that stored
 * value.
 */
package com.app.tanklib.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * @see 屏幕尺寸(像素)
 */
public class ScreenInfo {

	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Taken from the metrics at construction time; later rotation does not update it.
		height = metrics.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
