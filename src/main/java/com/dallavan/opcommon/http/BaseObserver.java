/*
 * Observer that passes each item to onSuccess and turns every error into an ApiException through
 * ExceptionEnginer before calling onError(ApiException).
 */
package com.dallavan.opcommon.http;

import com.dallavan.opbaselib.http.exception.ApiException;
import com.dallavan.opbaselib.http.exception.ExceptionEnginer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 请求结果的观察者：成功走 onSuccess，任何异常转换为 ApiException 后走 onError
 */
public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // An EmptyResultException counts as a success with a null value, not as an error.
        if (e instanceof ResultConverter.EmptyResultException) {
            onSuccess(null);
        } else {
            onError(ExceptionEnginer.handleException(e));
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
