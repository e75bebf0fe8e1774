// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk), which is not served: called members only.
package us.zoom.sdk;

public interface ZoomSDKAuthenticationListener {
    void onZoomSDKLoginResult(long result);

    void onZoomSDKLogoutResult(long result);

    void onZoomIdentityExpired();
}
