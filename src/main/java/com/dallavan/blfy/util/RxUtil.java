/*
 * Turns a view's clicks into a listener call, keeping the first click and dropping any others
 * within the next 500 ms; the returned Disposable stops listening.
 */
package com.dallavan.blfy.util;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxUtil {

    public static Disposable setOnClickListener(View view, View.OnClickListener listener) {
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(click -> listener.onClick(view));
    }
}
