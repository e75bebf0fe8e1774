package com.basic.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Wraps the default EventBus; the isRegistered checks make register and unregister safe to call
 * twice.
 */
public class BelvatixEventBus {

    public static void register(OnEventBase base) {
        if (!EventBus.getDefault().isRegistered(base)) {
            EventBus.getDefault().register(base);
        }
    }

    public static void unregister(OnEventBase base) {
        if (EventBus.getDefault().isRegistered(base)) {
            EventBus.getDefault().unregister(base);
        }
    }

    /**
     * Every subscriber of BelvatixEvent receives each post, whatever its type parameter, since
     * generics are erased.
     */
    public static void post(BelvatixEvent event) {
        EventBus.getDefault().post(event);
    }
}
