// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk): return codes of the log-in calls.
package us.zoom.sdk;

public interface ZoomApiError {
    int ZOOM_API_ERROR_SUCCESS = 0;
    int ZOOM_API_ERROR_FAILED_WRONGPARAMETERS = 1;
    int ZOOM_API_ERROR_SDK_NOT_INITIALIZED = 2;
    int ZOOM_API_ERROR_NO_CACHED_LOGIN = 3;
}
