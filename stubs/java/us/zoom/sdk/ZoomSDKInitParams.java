// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk), which is not served: the set-up options.
package us.zoom.sdk;

public class ZoomSDKInitParams {
    public String appKey;
    public String appSecret;
    public String domain;
    public boolean enableLog;
    public int logSize = 5;
}
