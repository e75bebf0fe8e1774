/*
 * Supplies one transformer that adds thread switching and error mapping to a request Observable.
 */
package com.dallavan.paylib.utils;

import com.dallavan.paylib.http.error.apiexception.ApiErrorHandler;
import com.dallavan.paylib.http.error.httpexception.HttpErrorHandler;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在 io 线程执行，结果回到主线程；网络错误经 HttpErrorHandler 转为 ResponseException，
 * 服务端业务错误（code 非 200/1）经 ApiErrorHandler 转为 ApiServerException
 */
public class RxUtil {
    public static <T> ObservableTransformer<T, T> applySchedules() {
        // onErrorResumeNext comes before map, so ApiErrorHandler sees only responses that arrived;
        // subscribeOn io runs the request off the main thread, and observeOn delivers results back
        // on it.
        return upstream -> upstream.onErrorResumeNext(new HttpErrorHandler<T>()).map(new ApiErrorHandler<T>())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
