// Stand-in for the video SDK's com.belrozo.videobox.ptapp.mm.BuddyNameUtil, not served.
package com.belrozo.videobox.ptapp.mm;

import android.text.TextUtils;

public class BuddyNameUtil {
    /** The buddy's screen name, or its jid when it has none. */
    public static String getMyDisplayName(ZoomBuddy buddy) {
        if (buddy == null) {
            return "";
        }
        return TextUtils.isEmpty(buddy.getScreenName()) ? buddy.getJid() : buddy.getScreenName();
    }
}
