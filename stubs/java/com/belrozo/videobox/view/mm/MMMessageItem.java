// Stand-in for the video SDK's chat message model (com.belrozo.videobox.view.mm.MMMessageItem), not served.
package com.belrozo.videobox.view.mm;

public class MMMessageItem {
    public String sessionId;
    public String fromJid;
    public String fromScreenName;
    public boolean isGroupMessage;
    public boolean isStarredMessageView;
    public boolean onlyMessageShow;
    public int messageType;
    public long serverSideTime;
    /** The shared file of a file-integration message. */
    public String fileName;
    public long fileSize;
}
