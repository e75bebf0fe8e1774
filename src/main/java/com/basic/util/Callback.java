package com.basic.util;

/**
 * One-shot result of an asynchronous call: whether it succeeded, and its payload (a message, a
 * stream or a model, as the caller documents).
 */
public interface Callback {

    /**
     * Called once per call. The type of obj depends on the call, so the receiver casts it.
     */
    void doCallback(Boolean isSuccess, Object obj);
}
