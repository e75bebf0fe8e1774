/*
 * Subscriber base that hands each BelvatixEvent to onReceived on a background thread, or directly
 * when it is posted off the main thread.
 */
package com.basic.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class OnEventBackground<T> extends OnEventBase<T> {

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(BelvatixEvent<T> event) {
        onReceived(event);
    }
}
