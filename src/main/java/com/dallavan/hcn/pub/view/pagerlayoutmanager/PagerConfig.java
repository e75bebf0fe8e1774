/*
 * Holds one static log switch for the whole process. log writes to Logcat under the tag PagerGrid
 * only after setShowLog(true).
 */
package com.dallavan.hcn.pub.view.pagerlayoutmanager;

import android.util.Log;

/**
 * 分页网格的日志开关：打开后在日志里记下页数和当前页的变化。
 */
public class PagerConfig {
    private static final String TAG = "PagerGrid";
    private static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    static void log(String msg) {
        if (showLog) {
            Log.i(TAG, msg);
        }
    }
}
