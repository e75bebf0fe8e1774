/*
 * Sets the light-status-bar flag on the activity's decor view while keeping its other system UI
 * flags; below API 23 (M) it does nothing.
 */
package com.dallavan.opcommon.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏：深色图标（浅色背景上可见）
 */
public class StatusBarUtil {
    public static void setDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
