// Stand-in for the video SDK's chat session (com.belrozo.videobox.ptapp.mm.ZoomChatSession), not
// served: a one-to-one session has a buddy, a group session a group.
package com.belrozo.videobox.ptapp.mm;

public class ZoomChatSession {
    private final ZoomBuddy mBuddy;
    private final ZoomGroup mGroup;

    ZoomChatSession(ZoomBuddy buddy, ZoomGroup group) {
        mBuddy = buddy;
        mGroup = group;
    }

    public ZoomBuddy getSessionBuddy() {
        return mBuddy;
    }

    public ZoomGroup getSessionGroup() {
        return mGroup;
    }
}
