/*
 * Provides a UriCore that hands back whatever callback it was built with. Its URI is an empty
 * string and it builds no intent. The two negative action constants are public ints available to
 * callers.
 */
package com.ralvomex.xlibs.core.bridge.intents;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.xlibs.core.bridge.BaseCallback;
import com.ralvomex.xlibs.core.bridge.UriCore;

public class UserIntent extends UriCore {


    public static final int ACTION_RESET_PASSWORD = -1001;
    public static final int ACTION_FORGOR_PASSWORD = -1002;

    private BaseCallback mCallback;

    /**
     * A null callback is accepted and is later returned by createCallback as null.
     */
    public UserIntent(BaseCallback callback) {
        mCallback = callback;
    }

    @Override
    public String createUri(Context context) {
        return "";
    }

    @Override
    public Intent createIntent() {
        return null;
    }

    @Override
    public BaseCallback createCallback() {
        return mCallback;
    }
}
