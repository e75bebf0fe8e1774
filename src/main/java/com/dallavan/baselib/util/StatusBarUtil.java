/*
 * On API 23 and above, ORs in the light-status-bar flag, which draws dark icons, and keeps the
 * flags already set; older versions are left unchanged.
 */
package com.dallavan.baselib.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏深色图标
 */
public class StatusBarUtil {
    public static void StatusBarDarkMode(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
