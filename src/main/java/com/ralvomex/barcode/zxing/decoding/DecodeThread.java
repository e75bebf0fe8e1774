/*
 * Runs a looper on its own thread and exposes its DecodeHandler through getHandler, which blocks
 * until run has created that handler.
 */
package com.ralvomex.barcode.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.ResultPointCallback;

import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so the camera preview stays smooth.
 */
final class DecodeThread extends Thread {

	private final Handler resultHandler;
	private final ResultPointCallback callback;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(Handler resultHandler, ResultPointCallback callback) {
		this.resultHandler = resultHandler;
		this.callback = callback;
	}

	Handler getHandler() {
		try {
			// If this wait is interrupted, the returned handler may still be null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		// prepare must come before the handler is created, because the handler is bound to this
		// thread's looper.
		Looper.prepare();
		handler = new DecodeHandler(Looper.myLooper(), resultHandler, callback);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
