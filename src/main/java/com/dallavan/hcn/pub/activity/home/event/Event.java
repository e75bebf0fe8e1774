package com.dallavan.hcn.pub.activity.home.event;

/**
 * The app's EventBus event: an action naming what happened (e.g. "LoginOut") and its data. It is
 * the modules' com.dallavan.baselib.event.Event, so their subscribers receive it as well.
 */
public class Event<T> extends com.dallavan.baselib.event.Event<T> {

    /**
     * For an event that has only an action and no data.
     */
    public Event(String action) {
        super(action);
    }

    public Event(String action, T data) {
        super(action, data);
    }
}
