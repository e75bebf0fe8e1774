/*
 * Gets a MediaProjection from the screen-capture result intent held by the active share manager,
 * then tells that manager to start sharing. isSdkUsingCustomizedMeetingUI is checked again in each
 * callback to choose between SDKScreenShareMgr and ScreenShareMgr. The projection goes into a
 * static field that other code reads through getMediaProjection. Task removal and destruction both
 * tell the chosen manager to stop sharing, and onDestroy clears the field.
 */
package com.belrozo.videobox.share;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.belrozo.videobox.ZMBaseService;
import com.belrozo.videobox.sdk.SDKCustomizedMeetingUIHelper;
import com.belrozo.videobox.sdk.SDKScreenShareMgr;

public class ScreenShareService extends ZMBaseService {


    /**
     * Shared through getMediaProjection. It is null until onCreate gets a projection, and null
     * again after onDestroy.
     */
    static MediaProjection mediaProjection;

    @Override
    @RequiresApi(api = 21)
    public void onCreate() {
        super.onCreate();
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // The intent is the permission result the manager stored. If it is null, no projection is
        // made and sharing never starts.
        Intent intent = null;
        if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
            intent = SDKScreenShareMgr.getInstance().getIntent();
        } else {
            intent = ScreenShareMgr.getInstance().getIntent();
        }
        if (intent != null) {
            // RESULT_OK is passed as a fixed value, so the stored intent must come from an
            // approved capture request.
            mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, intent);
            if(mediaProjection != null) {
                //start sharing now
                if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
                    SDKScreenShareMgr.getInstance().startShare();
                } else {
                    ScreenShareMgr.getInstance().startShare();
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service runs only when started.
        return null;
    }

    public static MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
            SDKScreenShareMgr.getInstance().stopShare();
        } else {
            ScreenShareMgr.getInstance().stopShare();
        }
        // Stopping the service leads to onDestroy, which calls stopShare on the same manager
        // again.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (SDKCustomizedMeetingUIHelper.isSdkUsingCustomizedMeetingUI()) {
            SDKScreenShareMgr.getInstance().stopShare();
        } else {
            ScreenShareMgr.getInstance().stopShare();
        }
        super.onDestroy();
        stopForeground(false);
        // Cleared after super.onDestroy, so getMediaProjection returns null once the service is
        // gone.
        mediaProjection = null;
    }

}
