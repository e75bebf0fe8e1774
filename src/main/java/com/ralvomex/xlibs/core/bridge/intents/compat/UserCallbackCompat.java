/*
 * Gives resetPwd, OnComplete and OnFail empty bodies, so subclasses override only the callbacks
 * they need. The class stays abstract and cannot be instantiated directly.
 */
package com.ralvomex.xlibs.core.bridge.intents.compat;

import android.app.Activity;

import com.ralvomex.xlibs.core.bridge.intents.UserCallback;

public abstract class UserCallbackCompat implements UserCallback {

    @Override
    public void resetPwd(Activity activity) {

    }

    @Override
    public void OnComplete(Object resultData) {

    }

    @Override
    public void OnFail(String error, int requestCode) {

    }

}
