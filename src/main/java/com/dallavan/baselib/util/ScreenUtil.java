/*
 * Reads the display metrics of the application context's resources on each call, so
 * ContextUtil.init must have run.
 */
package com.dallavan.baselib.util;

/**
 * 屏幕宽高（像素）
 */
public class ScreenUtil {
    public static int getScreenWidth() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ContextUtil.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
