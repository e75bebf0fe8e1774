/*
 * Error-resume function that replaces any upstream error with ExceptionHandle's converted
 * exception, re-emitted as an error Observable so downstream still fails.
 */
package com.dallavan.paylib.http.error.httpexception;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * ResponseException处理。
 */
public class HttpErrorHandler<T> implements Function<Throwable, Observable<T>> {


    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        //通过最终处理类，得到获取看到的异常错误信息,方便统一提示错误具体信息后，再给出错误类型
        return Observable.error(ExceptionHandle.handleError(throwable));
    }
}
