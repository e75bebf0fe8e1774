// Stand-in for the video SDK's PTApp (com.belrozo.videobox.ptapp.PTApp), not served: the web
// sign-on state the SDK's log-in sets, and the signed-on user's messenger.
package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

public class PTApp {
    private static PTApp sInstance;
    private ZoomMessenger mMessenger;

    public static synchronized PTApp getInstance() {
        if (sInstance == null) {
            sInstance = new PTApp();
        }
        return sInstance;
    }

    /** Signed on as userName, or signed off for null. */
    public void setWebSignedOn(String userName) {
        mMessenger = userName == null ? null : new ZoomMessenger(new ZoomBuddy(userName, userName));
    }

    public boolean isWebSignedOn() {
        return mMessenger != null;
    }

    public ZoomMessenger getZoomMessenger() {
        return mMessenger;
    }
}
