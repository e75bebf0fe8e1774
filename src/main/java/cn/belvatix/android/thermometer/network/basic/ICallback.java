/*
 * Receives an enqueued call's outcome: the typed result with its Response, or the Throwable.
 */
package cn.belvatix.android.thermometer.network.basic;

public interface ICallback<T> {
    void onResponse(T t, Response response);
    void onFailure(Throwable throwable);
}
