package com.selverio.healthy.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

/**
 * 系统版本判断与异步任务执行
 */
public class ApiUtils {

    /**
     * 5.0 及以上，可以给状态栏上色
     */
    public static boolean isLolinpop() {
        // Status bar coloring through Window.setStatusBarColor needs API 21 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 4.3 及以上，支持低功耗蓝牙
     */
    public static boolean isJellyBeanMr2() {
        // API 18 is the first level with Bluetooth LE support.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Runs the task on the thread pool, so tasks do not wait for one another.
     */
    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * dark = true shows dark status bar icons (6.0 and above).
     */
    public static void setStatusBarDarkMode(boolean dark, Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // icons unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // The existing flags are read and then changed, so only the light status bar bit is
        // altered.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
