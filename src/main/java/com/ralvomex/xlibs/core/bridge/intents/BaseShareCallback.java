/*
 * Declares the three outcomes a share operation can report: completion, error or cancellation.
 */
package com.ralvomex.xlibs.core.bridge.intents;

public interface BaseShareCallback {
    void onComplete();

    void onError();

    void onCancel();
}
