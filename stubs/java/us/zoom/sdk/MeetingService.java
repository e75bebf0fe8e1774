// Stand-in for the Zoom video-meeting SDK (us.zoom.sdk), which is not served. There is no meeting
// server: a join with a well-formed meeting number goes CONNECTING -> INMEETING on the main looper,
// a leave goes DISCONNECTING -> IDLE, and every change reaches the listeners.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    private final List<MeetingServiceListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MeetingStatus mStatus = MeetingStatus.MEETING_STATUS_IDLE;
    private long mMeetingNumber;

    public void addListener(MeetingServiceListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        mListeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return mStatus;
    }

    public long getCurrentRtcMeetingNumber() {
        return mStatus == MeetingStatus.MEETING_STATUS_IDLE ? 0 : mMeetingNumber;
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        if (!ZoomSDK.getInstance().isInitialized()) {
            return MeetingError.MEETING_ERROR_SDK_NOT_INITIALIZED;
        }
        if (mStatus != MeetingStatus.MEETING_STATUS_IDLE) {
            return MeetingError.MEETING_ERROR_ALREADY_IN_MEETING;
        }
        // Unlike the Zoom SDK, which connects to a meeting server and can still fail after the
        // call returns, this stub checks only that the trimmed number has 9 to 11 digits and then
        // always reports success to the listeners.
        if (context == null || params == null || params.meetingNo == null
                || !params.meetingNo.trim().matches("\\d{9,11}")) {
            return MeetingError.MEETING_ERROR_INVALID_ARGUMENTS;
        }
        mMeetingNumber = Long.parseLong(params.meetingNo.trim());
        mStatus = MeetingStatus.MEETING_STATUS_CONNECTING;
        changeStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        changeStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    /** Brings the meeting screen back; the stand-in has no meeting screen to show. */
    public void returnToMeeting(Context context) {
    }

    public void leaveCurrentMeeting(boolean endMeeting) {
        if (mStatus == MeetingStatus.MEETING_STATUS_IDLE) {
            return;
        }
        mStatus = MeetingStatus.MEETING_STATUS_DISCONNECTING;
        changeStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        changeStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }

    private void changeStatus(final MeetingStatus status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mStatus = status;
                for (MeetingServiceListener l : new ArrayList<>(mListeners)) {
                    l.onMeetingStatusChanged(status, MeetingError.MEETING_ERROR_SUCCESS, 0);
                }
            }
        });
    }
}
