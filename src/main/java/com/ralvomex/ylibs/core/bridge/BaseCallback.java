/*
 * Callback contract that reports either a result object or a failure message with a status code.
 */
package com.ralvomex.ylibs.core.bridge;

public interface BaseCallback {
    void OnComplete(Object o);

    void OnFail(String Msg, int status);
}
