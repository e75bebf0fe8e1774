/*
 * Hands out one BelvatixHandler per thread name. The first request for a name starts a new
 * BelvatixThread and caches a handler on its looper; later requests reuse that handler.
 */
package com.basic.thread;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class BelvatixThreadPool {

    private static BelvatixThreadPool ourInstance = new BelvatixThreadPool();

    public static BelvatixThreadPool getInstance() {
        return ourInstance;
    }

    private final Map<String, BelvatixHandler> handlerMap = new HashMap<>();

    private BelvatixThreadPool() {
    }

    public BelvatixHandler get(final String threadName) {

        // The no-op interface discards messages; Runnables posted to the handler still run on its
        // thread.
        return get(new BelvatixHandlerInterface() {
            @Override
            public void handleMessage(Message msg) {

            }
        }, threadName);
    }

    public BelvatixHandler get(BelvatixHandlerInterface anInterface, String threadName) {

        return get(anInterface, threadName, Thread.NORM_PRIORITY);
    }

    public BelvatixHandler get(final BelvatixHandlerInterface anInterface, String threadName, int priority) {

        // A cached handler is returned unchanged, so the interface and priority passed on later
        // calls are ignored, e.g. get(a, "QINIU") followed by get(b, "QINIU") still forwards to a.
        if (handlerMap.containsKey(threadName)) return handlerMap.get(threadName);

        BelvatixThread belvatixThread = new BelvatixThread(threadName, priority);
        // getLooper waits until the started thread has prepared its looper, so start must come
        // before it.
        belvatixThread.start();

        BelvatixHandler handler = new BelvatixHandler(anInterface, belvatixThread.getLooper());

        handlerMap.put(threadName, handler);

        return handler;
    }
}
