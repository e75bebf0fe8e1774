/*
 * Cancels an AsyncTask, allowing interruption, and ignores null.
 */
package com.selsalor.excalibur.utils;

import android.os.AsyncTask;

/**
 * 异步任务工具类
 */
public class LSeaAsyncTaskUtils {
    /**
     * 撤销异步任务
     */
    public static void cancelTask(AsyncTask task) {
        if (task != null) {
            // true lets a running task thread be interrupted.
            task.cancel(true);
        }
    }
}
