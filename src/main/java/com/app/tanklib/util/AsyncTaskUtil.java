/*
 * Cancels an AsyncTask with thread interruption, but only when it is non-null, not finished and
 * not already cancelled.
 */
package com.app.tanklib.util;

import android.os.AsyncTask;

/**
 * @see 异步任务工具
 */
public class AsyncTaskUtil {

	/**
	 * 取消尚未结束的任务(允许中断)，null或已结束的任务不处理
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED && !task.isCancelled()) {
			task.cancel(true);
		}
	}
}
