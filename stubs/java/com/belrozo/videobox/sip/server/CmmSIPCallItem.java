// Stand-in for the video SDK's SIP call (com.belrozo.videobox.sip.server.CmmSIPCallItem), not served.
package com.belrozo.videobox.sip.server;

public class CmmSIPCallItem {
    public static final int CALL_STATUS_CALLING = 21;
    public static final int CALL_STATUS_ACCEPTED = 26;
    public static final int CALL_STATUS_INCALL = 28;
    public static final int CALL_STATUS_HOLD = 30;

    private final String mCallId;
    private final String mPeerNumber;
    int mStatus = CALL_STATUS_CALLING;
    long mConnectTimeMillis = -1;
    boolean mTransferring;

    CmmSIPCallItem(String callId, String peerNumber) {
        mCallId = callId;
        mPeerNumber = peerNumber;
    }

    public String getCallID() {
        return mCallId;
    }

    public String getPeerNumber() {
        return mPeerNumber;
    }

    public int getCallStatus() {
        return mStatus;
    }
}
