/*
 * Handles the start and end of an activity's setup. On create it registers the activity with
 * EventBus when useEventBus asks for it, then calls initData; on destroy it unregisters under the
 * same condition. The other lifecycle hooks are empty.
 */
package com.dallavan.checkbaselib.framework.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dallavan.checkbaselib.framework.callback.ProxyViewCallback;
import com.dallavan.checkbaselib.framework.callback.ViewCallback;
import com.dallavan.checkbaselib.framework.helper.EventBusManager;

/**
 * Activity Delegate 的实现，完成生命周期的方法调用
 */
public class ActivityDelegateImpl implements ActivityDelegate {
    private ViewCallback mViewCallback;
    private Activity mActivity;

    public ActivityDelegateImpl(ViewCallback viewCallback) {
        mViewCallback = new ProxyViewCallback(viewCallback);
        // The cast requires the callback itself to be an Activity; any other ViewCallback throws
        // ClassCastException here.
        mActivity = (Activity) viewCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration happens before initData, so the activity is already subscribed while its
        // setup runs.
        if (mViewCallback.useEventBus()) {
            EventBusManager.getInstance().register(mActivity);
        }
        mViewCallback.initData(savedInstanceState);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onDestroy() {
        // Asks useEventBus again instead of remembering the first answer, so it must return the
        // same value at create and at destroy, or the activity stays registered.
        if (mViewCallback.useEventBus()) {
            EventBusManager.getInstance().unregister(mActivity);
        }
    }
}
