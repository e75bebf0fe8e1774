/*
 * Lazily created singleton that holds a three-thread executor; cleanCache calls shutdownNow, which
 * interrupts running tasks and drops queued ones, then puts a fresh three-thread pool in its
 * place.
 */
package com.app.tanklib.bitmap.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @see 图片下载线程池(单例)；cleanCache丢弃排队中的下载并换一个新池
 */
public class DownloadThreadPool {

	private static DownloadThreadPool instance;

	private ExecutorService pool = Executors.newFixedThreadPool(3);

	public static synchronized DownloadThreadPool getInstance() {
		if (instance == null)
			instance = new DownloadThreadPool();
		return instance;
	}

	/**
	 * Synchronized so that two concurrent calls cannot both replace the pool.
	 */
	public synchronized void cleanCache() {
		pool.shutdownNow();
		pool = Executors.newFixedThreadPool(3);
	}
}
