/*
 * Each call looks up ZoomSDK's meeting service anew and falls back when it is null. In that case
 * status reads as idle, the meeting number reads 0, return and leave do nothing, and joining
 * reports the SDK as not initialized. Joining also checks the ZHUMUSdk given at construction.
 * Listener calls go through a map from each ZHUMU listener to its Zoom wrapper.
 */
package com.fenratia.zhumu;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * Forwards to ZoomSDK's meeting service; each ZHUMU listener is wrapped once so that removal finds
 * the same wrapper.
 */
class ZHUMUMeetingServiceImpl implements ZHUMUMeetingService {

    private final ZHUMUSdk mSdk;
    /**
     * Entries are added by addListener and dropped only by removeListener, which then hands Zoom
     * the same wrapper object it registered.
     */
    private final Map<ZHUMUMeetingServiceListener, MeetingServiceListener> mListeners = new HashMap<>();

    ZHUMUMeetingServiceImpl(ZHUMUSdk sdk) {
        mSdk = sdk;
    }

    private MeetingService zoomService() {
        return ZoomSDK.getInstance().getMeetingService();
    }

    @Override
    public void addListener(final ZHUMUMeetingServiceListener listener) {
        MeetingService service = zoomService();
        // With no service nothing is recorded, so a later call starts over.
        if (listener == null || service == null) {
            return;
        }
        MeetingServiceListener wrapper = mListeners.get(listener);
        if (wrapper == null) {
            wrapper = new MeetingServiceListener() {
                @Override
                public void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode) {
                    // The wrapper passes all three values through unchanged.
                    listener.onMeetingStatusChanged(status, errorCode, internalErrorCode);
                }
            };
            mListeners.put(listener, wrapper);
        }
        // Registers with Zoom on every call, even when the wrapper already existed.
        service.addListener(wrapper);
    }

    @Override
    public void removeListener(ZHUMUMeetingServiceListener listener) {
        // The map entry is dropped first; Zoom is told only when a wrapper existed and a service
        // is present.
        MeetingServiceListener wrapper = mListeners.remove(listener);
        MeetingService service = zoomService();
        if (wrapper != null && service != null) {
            service.removeListener(wrapper);
        }
    }

    @Override
    public MeetingStatus getMeetingStatus() {
        MeetingService service = zoomService();
        return service == null ? MeetingStatus.MEETING_STATUS_IDLE : service.getMeetingStatus();
    }

    @Override
    public long getCurrentRtcMeetingNumber() {
        MeetingService service = zoomService();
        return service == null ? 0 : service.getCurrentRtcMeetingNumber();
    }

    @Override
    public void returnToMeeting(Context context) {
        MeetingService service = zoomService();
        if (service != null) {
            service.returnToMeeting(context);
        }
    }

    @Override
    public void leaveCurrentMeeting(boolean endMeeting) {
        MeetingService service = zoomService();
        if (service != null) {
            service.leaveCurrentMeeting(endMeeting);
        }
    }

    @Override
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        MeetingService service = zoomService();
        // Both the wrapper SDK's flag and the Zoom service must be ready before a join is passed
        // to Zoom.
        if (!mSdk.isInitialized() || service == null) {
            return MeetingError.MEETING_ERROR_SDK_NOT_INITIALIZED;
        }
        return service.joinMeetingWithParams(context, params, options);
    }
}
