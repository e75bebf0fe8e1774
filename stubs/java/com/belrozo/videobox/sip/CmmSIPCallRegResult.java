// Stand-in for the video SDK's SIP registration result (com.belrozo.videobox.sip.CmmSIPCallRegResult), not served.
package com.belrozo.videobox.sip;

public class CmmSIPCallRegResult {
    private final int mRespCode;

    public CmmSIPCallRegResult(int respCode) {
        mRespCode = respCode;
    }

    /** SIP response code of the REGISTER: 200 registered, 403 wrong password. */
    public int getRespCode() {
        return mRespCode;
    }

    public boolean isRegistered() {
        return mRespCode == 200;
    }
}
