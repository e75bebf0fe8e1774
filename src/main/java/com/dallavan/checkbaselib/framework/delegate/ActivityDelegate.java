/*
 * Lifecycle hooks that an activity forwards to a helper object; the shown BaseActivity calls only
 * onCreate and onDestroy, so it never forwards the other hooks.
 */
package com.dallavan.checkbaselib.framework.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Activity 中的Delegate 实现Activity的 周期接口
 *
 */
public interface ActivityDelegate {

    /**
     * 生命周期
     *
     * @param savedInstanceState
     */
    void onCreate(@Nullable Bundle savedInstanceState);

    void onResume();

    void onStart();

    void onPause();

    void onStop();

    void onSaveInstanceState(@NonNull Bundle outState);

    void onDestroy();
}
