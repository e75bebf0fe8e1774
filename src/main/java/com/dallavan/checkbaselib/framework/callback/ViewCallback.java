/*
 * The contract a screen fulfils for setup: a layout id, one-time data setup, and whether to join
 * EventBus.
 */
package com.dallavan.checkbaselib.framework.callback;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Activity 与 Fragement 共有的方法，
 * View 渲染回调
 */
public interface ViewCallback {
    int getContentViewId(@Nullable Bundle savedInstanceState);

    void initData(@Nullable Bundle savedInstanceState);

    boolean useEventBus();
}
