// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk): result codes of initialize.
package us.zoom.sdk;

public interface ZoomError {
    int ZOOM_ERROR_SUCCESS = 0;
    int ZOOM_ERROR_INVALID_ARGUMENTS = 1;
}
