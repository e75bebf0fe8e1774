/*
 * Generic wrapper that carries one payload object through the EventBus.
 */
package com.basic.event;

public class BelvatixEvent<T> {

    private T event;

    public BelvatixEvent(T t) {
        this.event = t;
    }

    public T getEvent() {
        return event;
    }
}
