/*
 * One shared wrapper around the default EventBus that checks registration first, so a repeated
 * register, which EventBus rejects with an exception, is skipped, and unregistering an object that
 * is not registered does nothing.
 */
package com.dallavan.dmbaselib.framework.helper;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 的注册与注销，重复注册或未注册的注销都被忽略
 */
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            // EventBus requires the subscriber to have at least one @Subscribe method, or register
            // throws.
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
