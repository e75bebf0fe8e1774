/*
 * Abstracts a cancellable request, run either synchronously with execute or asynchronously through
 * enqueue and an ICallback.
 */
package cn.belvatix.android.thermometer.network.basic;

import java.io.IOException;

public interface ICall<T> {
    boolean isCanceled();
    boolean isExecuted();
    void cancel();
    void enqueue(ICallback<T> callback);
    Response execute() throws IOException;
}
