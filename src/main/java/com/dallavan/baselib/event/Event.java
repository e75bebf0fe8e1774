/*
 * Generic EventBus payload. The one-argument constructor leaves data null, so receivers should
 * check action before reading data.
 */
package com.dallavan.baselib.event;

/**
 * EventBus 事件：action 区分事件，data 为携带的数据
 */
public class Event<T> {
    public String action;
    public T data;

    public Event(String action) {
        this.action = action;
    }

    public Event(String action, T data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public T getData() {
        return data;
    }
}
