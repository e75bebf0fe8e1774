// Stand-in for the video SDK's com.belrozo.videobox.sdk.SDKCustomizedMeetingUIHelper, not served:
// whether the host draws its own meeting screens (off unless the host turns it on).
package com.belrozo.videobox.sdk;

public class SDKCustomizedMeetingUIHelper {
    private static boolean sUsingCustomizedMeetingUI;

    public static void setSdkUsingCustomizedMeetingUI(boolean using) {
        sUsingCustomizedMeetingUI = using;
    }

    public static boolean isSdkUsingCustomizedMeetingUI() {
        return sUsingCustomizedMeetingUI;
    }
}
