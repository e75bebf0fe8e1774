// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk): results passed to the authentication listener.
package us.zoom.sdk;

public interface ZoomAuthenticationError {
    int ZOOM_AUTH_ERROR_SUCCESS = 0;
}
