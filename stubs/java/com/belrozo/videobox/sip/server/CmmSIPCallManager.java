// Stand-in for the video SDK's SIP phone (com.belrozo.videobox.sip.server.CmmSIPCallManager), not
// served. No PBX is reached: the stand-in PBX holds the account password that registrar checks,
// and calls keep their state (calling, in call, on hold, transferring) until hung up. Events reach
// the listeners on the main looper.
package com.belrozo.videobox.sip.server;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.belrozo.videobox.sip.CmmSIPCallRegResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CmmSIPCallManager {
    private static final int MAX_CALLS_COUNT = 4;
    private static CmmSIPCallManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SIPCallEventListenerUI.ISIPCallEventListener> mListeners = new ArrayList<>();
    private final Map<String, CmmSIPCallItem> mCalls = new LinkedHashMap<>();
    private String mCurrentCallId;
    private int mNextCallId = 1;
    private String mPbxPassword;
    private CmmSIPCallRegResult mLastRegResult;
    private boolean mHasAutoShowPasswordInputDialog;

    public static synchronized CmmSIPCallManager getInstance() {
        if (sInstance == null) {
            sInstance = new CmmSIPCallManager();
        }
        return sInstance;
    }

    /** For tests: forget calls, account and listeners, as a new process would. */
    public static synchronized void resetStandIn() {
        sInstance = null;
    }

    public void addListener(SIPCallEventListenerUI.ISIPCallEventListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(SIPCallEventListenerUI.ISIPCallEventListener listener) {
        mListeners.remove(listener);
    }

    // ---- registration

    /** The password the stand-in PBX holds for this phone's SIP account. */
    public void setPbxPassword(String password) {
        mPbxPassword = password;
    }

    public void registrar(String password) {
        final CmmSIPCallRegResult result = new CmmSIPCallRegResult(
                mPbxPassword != null && mPbxPassword.equals(password) ? 200 : 403);
        mLastRegResult = result;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SIPCallEventListenerUI.ISIPCallEventListener l : new ArrayList<>(mListeners)) {
                    l.OnRegisterResult(result);
                }
            }
        });
    }

    /** True after the PBX refused the password (403). */
    public boolean needInputPassword() {
        return mLastRegResult != null && mLastRegResult.getRespCode() == 403;
    }

    public void setHasAutoShowPasswordInputDialog(boolean shown) {
        mHasAutoShowPasswordInputDialog = shown;
    }

    /** The stand-in's account is a plain SIP account, not a cloud PBX one. */
    public boolean isCloudPBXEnabled() {
        return false;
    }

    // ---- calls

    public String callPeer(String number) {
        String callId = "sip-call-" + (mNextCallId++);
        mCalls.put(callId, new CmmSIPCallItem(callId, number));
        mCurrentCallId = callId;
        statusUpdate(callId, CmmSIPCallItem.CALL_STATUS_CALLING);
        return callId;
    }

    /** The call is answered: it is in call from now on. */
    public boolean acceptCall(String callId) {
        CmmSIPCallItem item = mCalls.get(callId);
        if (item == null || item.mStatus != CmmSIPCallItem.CALL_STATUS_CALLING) {
            return false;
        }
        item.mConnectTimeMillis = SystemClock.elapsedRealtime();
        statusUpdate(callId, CmmSIPCallItem.CALL_STATUS_INCALL);
        return true;
    }

    public boolean holdCall(String callId) {
        CmmSIPCallItem item = mCalls.get(callId);
        if (item == null || item.mStatus != CmmSIPCallItem.CALL_STATUS_INCALL) {
            return false;
        }
        statusUpdate(callId, CmmSIPCallItem.CALL_STATUS_HOLD);
        return true;
    }

    public boolean resumeCall(String callId) {
        CmmSIPCallItem item = mCalls.get(callId);
        if (item == null || item.mStatus != CmmSIPCallItem.CALL_STATUS_HOLD) {
            return false;
        }
        statusUpdate(callId, CmmSIPCallItem.CALL_STATUS_INCALL);
        return true;
    }

    public boolean transferCall(String callId, String toNumber) {
        CmmSIPCallItem item = mCalls.get(callId);
        if (item == null || toNumber == null || toNumber.isEmpty()) {
            return false;
        }
        item.mTransferring = true;
        statusUpdate(callId, item.mStatus);
        return true;
    }

    public boolean hangupCall(final String callId) {
        if (mCalls.remove(callId) == null) {
            return false;
        }
        if (callId.equals(mCurrentCallId)) {
            mCurrentCallId = mCalls.isEmpty() ? null : mCalls.keySet().iterator().next();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SIPCallEventListenerUI.ISIPCallEventListener l : new ArrayList<>(mListeners)) {
                    l.OnCallTerminate(callId, 0);
                }
            }
        });
        return true;
    }

    private void statusUpdate(final String callId, final int status) {
        mCalls.get(callId).mStatus = status;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SIPCallEventListenerUI.ISIPCallEventListener l : new ArrayList<>(mListeners)) {
                    l.OnCallStatusUpdate(callId, status);
                }
            }
        });
    }

    public int getSipIdCountInCache() {
        return mCalls.size();
    }

    public String getCurrentCallID() {
        return mCurrentCallId;
    }

    public CmmSIPCallItem getCallItemByCallID(String callId) {
        return callId == null ? null : mCalls.get(callId);
    }

    public boolean isInCall(CmmSIPCallItem item) {
        return item != null && item.mStatus == CmmSIPCallItem.CALL_STATUS_INCALL;
    }

    public boolean isInHold(CmmSIPCallItem item) {
        return item != null && item.mStatus == CmmSIPCallItem.CALL_STATUS_HOLD;
    }

    public boolean isAccepted(CmmSIPCallItem item) {
        return item != null && item.mStatus == CmmSIPCallItem.CALL_STATUS_ACCEPTED;
    }

    public boolean isTransferring(CmmSIPCallItem item) {
        return item != null && item.mTransferring;
    }

    public boolean hasOtherTransfering(CmmSIPCallItem item) {
        for (CmmSIPCallItem other : mCalls.values()) {
            if (other != item && other.mTransferring) {
                return true;
            }
        }
        return false;
    }

    /** Room for another call. */
    public boolean isInMaxCallsCount() {
        return mCalls.size() < MAX_CALLS_COUNT;
    }

    /** Seconds since the call was answered; 0 before. */
    public long getCallElapsedTime(String callId) {
        CmmSIPCallItem item = getCallItemByCallID(callId);
        if (item == null || item.mConnectTimeMillis < 0) {
            return 0;
        }
        return (SystemClock.elapsedRealtime() - item.mConnectTimeMillis) / 1000;
    }
}
