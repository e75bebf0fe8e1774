// Stand-in for the video SDK's SIP event listener types (com.belrozo.videobox.sip.server.SIPCallEventListenerUI), not served.
package com.belrozo.videobox.sip.server;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;

public class SIPCallEventListenerUI {
    public interface ISIPCallEventListener {
        void OnCallStatusUpdate(String callId, int newStatus);

        void OnCallTerminate(String callID, int reason);

        void OnRegisterResult(CmmSIPCallRegResult result);
    }

    public static class SimpleSIPCallEventListener implements ISIPCallEventListener {
        @Override
        public void OnCallStatusUpdate(String callId, int newStatus) {
        }

        @Override
        public void OnCallTerminate(String callID, int reason) {
        }

        @Override
        public void OnRegisterResult(CmmSIPCallRegResult result) {
        }
    }
}
