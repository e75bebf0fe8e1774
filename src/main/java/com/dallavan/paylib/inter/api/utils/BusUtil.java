/*
 * Relays events through one shared, serialized PublishSubject. post pushes an event to all current
 * subscribers, doSubscribe filters by class and delivers on the main thread, and disposables are
 * grouped under string keys so they can be disposed together later.
 */
package com.dallavan.paylib.inter.api.utils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 进程内事件总线：支付 SDK 的回调页（如微信的 WXPayEntryActivity）post 结果，订阅方按类型接收；
 * 订阅按 key 保存，unSubscribe(key) 一并解除
 */
public class BusUtil {
    private static final BusUtil DEFAULT = new BusUtil();
    /**
     * toSerialized lets post be called from any thread; a PublishSubject keeps nothing, so an
     * event posted while no one is subscribed is lost.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final Map<String, CompositeDisposable> mSubscriptions = new HashMap<>();

    public static BusUtil getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
        // ofType also passes instances of subclasses of type.
        return mBus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(next, error);
    }

    public synchronized void addSubscription(String key, Disposable disposable) {
        CompositeDisposable composite = mSubscriptions.get(key);
        if (composite == null) {
            composite = new CompositeDisposable();
            mSubscriptions.put(key, composite);
        }
        composite.add(disposable);
    }

    public synchronized void unSubscribe(String key) {
        // The group is removed before disposal, so a later addSubscription under the same key
        // starts a fresh CompositeDisposable and does not add to a disposed one, which would
        // dispose the new item at once.
        CompositeDisposable composite = mSubscriptions.remove(key);
        if (composite != null) {
            composite.dispose();
        }
    }
}
