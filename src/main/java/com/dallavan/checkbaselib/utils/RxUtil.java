/*
 * Builds ObservableTransformers that run upstream work on the io scheduler, deliver results on the
 * Android main thread, and end the stream through RxLifecycle. One variant binds to the provider's
 * lifecycle and one ends at a chosen event. The LCE variant also shows and hides a LceCallback's
 * loading view around the request.
 */
package com.dallavan.checkbaselib.utils;

import com.dallavan.checkbaselib.framework.callback.LceCallback;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 线程切换与生命周期绑定：请求在 io 线程执行，结果回到主线程，页面销毁时自动解除订阅
 */
public class RxUtil {

    public static <T> ObservableTransformer<T, T> applyLifecycleSchedulers(final LifecycleProvider<?> provider) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // bindToLifecycle ends the stream at the event that pairs with the current one;
                // for example, a stream subscribed after RESUME ends at PAUSE, and one subscribed
                // after CREATE ends at DESTROY.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(provider.<T>bindToLifecycle());
            }
        };
    }

    public static <T, E> ObservableTransformer<T, T> applyLifecycleSchedulers(final LifecycleProvider<E> provider, final E event) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Ends at the given event no matter when the subscription happened.
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(provider.<T>bindUntilEvent(event));
            }
        };
    }

    /**
     * 同 applyLifecycleSchedulers，并在请求开始时显示加载、结束时隐藏加载
     */
    public static <T> ObservableTransformer<T, T> applyLifecycleLCESchedulers(final LifecycleProvider<?> provider, final LceCallback callback) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The subscribeOn nearest the source wins, so the request still runs on io; the
                // later subscribeOn(mainThread) only moves the subscription, and with it
                // doOnSubscribe's showLoading, onto the main thread.
                return upstream.subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                callback.showLoading();
                            }
                        })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                callback.hideLoading();
                            }
                        })
                        .compose(provider.<T>bindToLifecycle());
            }
        };
    }
}
