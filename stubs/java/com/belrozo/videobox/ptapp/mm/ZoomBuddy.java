// Stand-in for the video SDK's chat contact (com.belrozo.videobox.ptapp.mm.ZoomBuddy), not served.
package com.belrozo.videobox.ptapp.mm;

public class ZoomBuddy {
    private final String mJid;
    private final String mScreenName;

    public ZoomBuddy(String jid, String screenName) {
        mJid = jid;
        mScreenName = screenName;
    }

    public String getJid() {
        return mJid;
    }

    public String getScreenName() {
        return mScreenName;
    }
}
