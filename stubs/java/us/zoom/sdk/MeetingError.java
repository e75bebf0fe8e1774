// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk): return codes of the meeting calls.
package us.zoom.sdk;

public interface MeetingError {
    int MEETING_ERROR_SUCCESS = 0;
    int MEETING_ERROR_INVALID_ARGUMENTS = 99;
    int MEETING_ERROR_SDK_NOT_INITIALIZED = 100;
    int MEETING_ERROR_ALREADY_IN_MEETING = 101;
}
