package com.ralvomex.xlibs.compat;

/**
 * Answers of a confirm dialog; a caller overrides only what it handles.
 */
public abstract class DialogClickListenerCompat {
    /**
     * Both answers do nothing unless overridden.
     */
    public void confirm() {
    }

    public void cancel() {
    }
}
