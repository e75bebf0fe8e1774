/*
 * Reads the screen width of an activity's display and sets the window's status bar colour.
 */
package com.selsalor.excalibur.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * 类描述：窗口尺寸和状态栏颜色
 **/
public class LSeaWindowsUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Width in pixels for the current orientation.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 设置状态栏颜色，如"#35b46f"；5.0以下不处理
     */
    public static void setWindowStatusBarColor(Activity activity, String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds,
            // hence this flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            window.setStatusBarColor(Color.parseColor(color));
        }
    }
}
