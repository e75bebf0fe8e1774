/*
 * Subscriber base that hands each BelvatixEvent to onReceived synchronously, on whichever thread
 * posted it.
 */
package com.basic.event;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class OnEventPosting<T> extends OnEventBase<T> {

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(BelvatixEvent<T> event) {
        onReceived(event);
    }
}
