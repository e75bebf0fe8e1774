/*
 * Extends UriCore and overrides its callback, intent and URI factories so that each one returns
 * null.
 */
package com.ralvomex.xlibs.core.bridge.intents;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.xlibs.core.bridge.BaseCallback;
import com.ralvomex.xlibs.core.bridge.UriCore;

public class PhotoIntent extends UriCore {


    @Override
    public BaseCallback createCallback() {
        return null;
    }
    @Override
    public Intent createIntent() {
        return null;
    }

    @Override
    public String createUri(Context context) {
        return null;
    }


}
