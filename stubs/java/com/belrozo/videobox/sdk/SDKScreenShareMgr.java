// Stand-in for the video SDK's screen-share manager (com.belrozo.videobox.sdk.SDKScreenShareMgr), not served: it keeps the
// accepted screen-capture result and shares while ScreenShareService holds a MediaProjection.
package com.belrozo.videobox.sdk;

import android.content.Intent;

import com.belrozo.videobox.share.ScreenShareService;

public class SDKScreenShareMgr {
    private static SDKScreenShareMgr sInstance;
    private Intent mIntent;
    private boolean mSharing;

    public static synchronized SDKScreenShareMgr getInstance() {
        if (sInstance == null) {
            sInstance = new SDKScreenShareMgr();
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
