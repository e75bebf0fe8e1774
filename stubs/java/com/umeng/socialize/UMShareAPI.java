/*
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng share SDK, not served). Plain: the share
 * results are reported by ShareAction itself, so the activity results it is handed carry
 * nothing for it.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /**
     * This is empty here, while Umeng's passes the QQ activity's result on to the share listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
