/*
 * Extends BaseCallback with a password-reset hook that receives the calling Activity.
 */
package com.ralvomex.xlibs.core.bridge.intents;

import android.app.Activity;

import com.ralvomex.xlibs.core.bridge.BaseCallback;

public interface UserCallback extends BaseCallback {

    void resetPwd(Activity activity);
}
