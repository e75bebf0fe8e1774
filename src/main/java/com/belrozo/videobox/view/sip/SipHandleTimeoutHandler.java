/*
 * A Handler that posts one delayed timeout message and, when it arrives, calls handleCallOnTimeout
 * on the UIHandle, if that object is still reachable. The delay defaults to 60000 ms. start()
 * queues a message and stop() removes every pending one, so calling start twice without stop
 * queues two timeouts.
 */
package com.belrozo.videobox.view.sip;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SipHandleTimeoutHandler extends Handler {
    private static final String TAG = "SipHandleTimeoutHandler";
    public static final int MSG_TIMEOUT = 0;
    public long TIMEOUT_MILLIS;
    /**
     * A weak reference means a pending message does not keep the UI object alive. A message that
     * arrives after the object is collected does nothing.
     */
    private WeakReference<UIHandle> handleRef;

    public interface UIHandle {
        void handleCallOnTimeout();
    }

    public SipHandleTimeoutHandler(UIHandle handle) {
        handleRef = new WeakReference<>(handle);
        TIMEOUT_MILLIS = 60 * 1000;
    }

    public SipHandleTimeoutHandler(UIHandle handle, long millis) {
        handleRef = new WeakReference<>(handle);
        TIMEOUT_MILLIS = millis;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_TIMEOUT) {
            if (handleRef.get() != null) {
                handleRef.get().handleCallOnTimeout();
            }
        }
    }

    /**
     * Stores the new delay, so later calls to start() with no argument reuse it.
     */
    public void start(long millis) {
        TIMEOUT_MILLIS = millis;
        sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }

    /**
     * 开启定时任务
     */
    public void start() {
        sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }

    /**
     * 关闭定时任务
     */
    public void stop() {
        removeMessages(MSG_TIMEOUT);
    }
}
