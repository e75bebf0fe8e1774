/*
 * Subscriber base whose handler runs on the main thread and hands each BelvatixEvent to
 * onReceived.
 */
package com.basic.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class OnEvent<T> extends OnEventBase<T> {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BelvatixEvent<T> event) {
        onReceived(event);
    }
}
