// Stand-in for the video SDK's chat group (com.belrozo.videobox.ptapp.mm.ZoomGroup), not served.
package com.belrozo.videobox.ptapp.mm;

public class ZoomGroup {
    private final String mGroupId;
    private final String mGroupName;

    public ZoomGroup(String groupId, String groupName) {
        mGroupId = groupId;
        mGroupName = groupName;
    }

    public String getGroupID() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }
}
