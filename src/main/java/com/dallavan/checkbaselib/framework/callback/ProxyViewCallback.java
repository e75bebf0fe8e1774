/*
 * Wraps a ViewCallback and passes every call straight through, returning its results unchanged;
 * ActivityDelegateImpl reaches the activity through this wrapper. A null callback is not checked
 * here, so the first forwarded call would throw NullPointerException.
 */
package com.dallavan.checkbaselib.framework.callback;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * ViewCallback 的代理，将各方法转发给被代理的 ViewCallback
 */
public class ProxyViewCallback implements ViewCallback {
    private ViewCallback mViewCallback;

    public ProxyViewCallback(ViewCallback callback) {
        mViewCallback = callback;
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return mViewCallback.getContentViewId(savedInstanceState);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mViewCallback.initData(savedInstanceState);
    }

    @Override
    public boolean useEventBus() {
        return mViewCallback.useEventBus();
    }
}
