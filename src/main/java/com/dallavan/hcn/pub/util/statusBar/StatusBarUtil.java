/*
 * Adjusts an activity's status bar through its window and decor view: a solid color, a transparent
 * bar with content laid out beneath it, or dark icons for a light bar, plus whether the content
 * root keeps room for the bar. The color and transparency calls do nothing below Lollipop, and the
 * dark-icon call returns false below Marshmallow so the caller can choose another color. After
 * setTranslucentStatus the content starts at the top of the screen unless its root fits system
 * windows.
 */
package com.dallavan.hcn.pub.util.statusBar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** 状态栏：颜色、透明、深色文字，以及内容是否为状态栏留出位置。 */
public class StatusBarUtil {

    /** Whether the screen's content view leaves room for the status bar. */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        // Only the first child of android.R.id.content is changed, which is the layout given to
        // setContentView; with no child, nothing changes.
        View root = content.getChildAt(0);
        if (root != null) root.setFitsSystemWindows(fitSystemWindows);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor has no effect while FLAG_TRANSLUCENT_STATUS is set, so that flag
            // is cleared first; the system-bar-background flag lets the window paint the bar
            // itself.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** Content drawn under a transparent status bar. */
    public static void setTranslucentStatus(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // LAYOUT_FULLSCREEN lets content extend under the status bar, and LAYOUT_STABLE keeps
            // the insets the same when bars show or hide.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

    /** Dark status-bar text and icons (light bars); false where the system can't (before 6.0). */
    public static boolean setStatusBarDarkTheme(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit is set or cleared, so the other flags already on the decor
        // view, such as those from setTranslucentStatus, are kept.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
