// Stand-in for the video SDK's screen-share manager (com.belrozo.videobox.share.ScreenShareMgr), not served: it keeps the
// accepted screen-capture result and shares while ScreenShareService holds a MediaProjection.
package com.belrozo.videobox.share;

import android.content.Intent;

public class ScreenShareMgr {
    private static ScreenShareMgr sInstance;
    private Intent mIntent;
    private boolean mSharing;

    public static synchronized ScreenShareMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenShareMgr();
        }
        return sInstance;
    }

    /** The data of the accepted screen-capture request. */
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void startShare() {
        mSharing = ScreenShareService.getMediaProjection() != null;
    }

    public void stopShare() {
        mSharing = false;
    }

    public boolean isSharing() {
        return mSharing;
    }
}
