// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk), which is not served: called members only.
package us.zoom.sdk;

public interface MeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode);
}
