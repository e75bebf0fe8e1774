package com.dallavan.hcn.pub.view.pagerlayoutmanager;

import android.util.Log;

/**
 * 分页网格布局的设置：是否打印日志、翻页的滑动速度阈值、平滑滚动速度。
 */
public class PagerConfig {
    private static final String TAG = "PagerGrid";
    private static boolean sShowLog = false;
    private static int sFlingThreshold = 1000;
    private static float sMillisecondsPreInch = 60f;

    public static boolean isShowLog() {
        return sShowLog;
    }

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    /** Fling speed (px/s) above which a fling turns the page. */
    public static int getFlingThreshold() {
        return sFlingThreshold;
    }

    public static void setFlingThreshold(int flingThreshold) {
        sFlingThreshold = flingThreshold;
    }

    public static float getMillisecondsPreInch() {
        return sMillisecondsPreInch;
    }

    public static void setMillisecondsPreInch(float millisecondsPreInch) {
        sMillisecondsPreInch = millisecondsPreInch;
    }

    static void logi(String msg) {
        if (sShowLog) Log.i(TAG, msg);
    }
}
