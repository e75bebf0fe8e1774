/*
 * Adapts an RxJava Observer to three abstract hooks: the subscription goes to onStart, each
 * emitted item to onSucceed and an error to onFailed.
 */
package com.dallavan.paylib.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 重新封装一下，可以方便打印log，统一处理错误信息等。
 */
public abstract class BaseObserver<T> implements Observer<T>{

    @Override
    public void onSubscribe(Disposable d) {
        onStart(d);
    }

    @Override
    public void onNext(T t) {
        onSucceed(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailed(e);
    }

    /**
     * Completion is ignored, so subclasses get no signal after the last item.
     */
    @Override
    public void onComplete() {

    }

    abstract protected void onStart(Disposable d);
    abstract protected void onSucceed(T t);
    abstract protected void onFailed(Throwable e);
}
