/*
 * Reports either a failure message with its code or a completed result.
 */
package com.ralvomex.xlibs.core.bridge;

public interface BaseCallback {


    void OnFail(String msg, int code);

    void OnComplete(Object data);
}
