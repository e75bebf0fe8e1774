/*
 * Video back end built on the ZHUMUSdk singleton. initVideoSDK initialises it asynchronously and,
 * on success, registers the meeting status listener, joins the meeting and notifies the success
 * listener. joinMeeting joins directly when idle. When a meeting is already running, it either
 * returns to that same meeting or, after the user confirms, stores the new one as pending and
 * leaves the current one. The status listener joins the pending meeting once the status is back to
 * idle, so it must be registered before the leave for the hand-off to happen.
 */
package com.dallavan.hcn.pub.video_base.service;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.model.SDKInfoVo;
import com.fenratia.zhumu.ZHUMUMeetingService;
import com.fenratia.zhumu.ZHUMUMeetingServiceListener;
import com.fenratia.zhumu.ZHUMUSdk;
import com.fenratia.zhumu.ZHUMUSdkInitializeListener;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

public class ZhumuVideoService extends BaseVideoService {

    private Context mContext;
    // 确认接受新的视频邀请后，离开当前会议完成时再加入的会议
    private MeetingVo mPendingMeetingVo;

    /**
     * Clears the pending meeting before joining, so a later idle event cannot rejoin it; idle
     * events with nothing pending are ignored.
     */
    private ZHUMUMeetingServiceListener mMeetingServiceListener = new ZHUMUMeetingServiceListener() {
        @Override
        public void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode) {
            if (status == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
            } else if (status == MeetingStatus.MEETING_STATUS_IDLE && mPendingMeetingVo != null) {
                MeetingVo meetingVo = mPendingMeetingVo;
                mPendingMeetingVo = null;
                joinMeeting(meetingVo);
            }
        }

    };

    private static final String TAG = "ZhumuVideoService";

    public ZhumuVideoService(Context context) {
        mContext = context;
    }

    @Override
    public boolean isInitialized() {
        // The state lives in the SDK singleton, so every instance of this class reports the same
        // value.
        return ZHUMUSdk.getInstance().isInitialized();
    }

    @Override
    public void initVideoSDK(SDKInfoVo sdkInfoVo, MeetingVo meetingVo) {

        ZHUMUSdk sdk = ZHUMUSdk.getInstance();

        ZHUMUSdkInitializeListener listener = new ZHUMUSdkInitializeListener() {
            @Override
            public void onZHUMUSdkInitializeResult(int errorCode, int internalErrorCode) {
                // errorCode 0 means success. Any other value is logged and passed to the failure
                // listener, with no retry through BaseVideoService.
                if (errorCode != 0) {
                    Log.e(TAG, "Failed to initialize ZHUMUSDK. Error: " + errorCode + ", internalErrorCode=" + internalErrorCode);
                    if (mOnSdkInitFailedListener != null) {
                        mOnSdkInitFailedListener.sdkInitFailed();
                    }

                } else {
                    Log.d(TAG, "Initialize ZHUMUSDK successfully.");
                    // Registers before joining so status changes from this join reach
                    // mMeetingServiceListener; the success listener fires only after the join has
                    // been requested.
                    registerMeetingServiceListener();
                    joinMeeting(meetingVo);
                    if (mOnSdkInitSuccessListener != null) {
                        mOnSdkInitSuccessListener.initSuccess();
                    }

                }
            }
        };

        // Only appKey, appSecret and domain are passed. The result arrives later through the
        // listener above, which captures meetingVo for the join.
        sdk.initSDK(mContext, sdkInfoVo.appKey, sdkInfoVo.appSecret, sdkInfoVo.domain, listener);
    }

    @Override
    public void startMeeting(MeetingVo meetingVo) {

    }
    @Override
    public void registerMeetingServiceListener() {
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        ZHUMUMeetingService meetingService = sdk.getMeetingService();
        // Does nothing when the SDK has no meeting service yet.
        if (null != meetingService)
            meetingService.addListener(mMeetingServiceListener);

    }


    @Override
    public void joinMeeting(MeetingVo meetingVo) {
        // A null meeting is ignored without a message.
        if (meetingVo == null) {
            return;
        }

        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        if (!sdk.isInitialized()) {
            Toast.makeText(mContext, "sdk未初始化完成", Toast.LENGTH_SHORT).show();
            return;
        }

        ZHUMUMeetingService meetingService = sdk.getMeetingService();

        long meetingNumric;
        // 已在会议中：同一会议则返回会议，否则询问是否离开当前会议
        if (meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            try {
                // The id is parsed only on this branch, to compare it with the running meeting.
                // For example, "123456" gives 123456L, while "12a" shows a toast and returns.
                meetingNumric = Long.parseLong(meetingVo.meetingId);
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, "Invalid meeting number: " + meetingVo.meetingId, Toast.LENGTH_LONG).show();
                return;
            }

            // For the same meeting number, the running meeting is brought back to the front
            // instead of being joined again.
            if (meetingService.getCurrentRtcMeetingNumber() == meetingNumric) {
                meetingService.returnToMeeting(mContext);
            } else {
                new AlertDialog.Builder(mContext).setMessage("您确定要离开当前视频并接受新的视频邀请?").setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    // Confirming leaves the current meeting; the new one is joined once the leave
                    // has finished (status back to idle), as a join is refused while in a meeting.
                    mPendingMeetingVo = meetingVo;
                    registerMeetingServiceListener();
                    meetingService.leaveCurrentMeeting(false);
                }).setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                }).show();
            }
            return;
        }

        // Hides the invite and share controls, keeps audio and video on, and sets
        // no_disconnect_audio.
        JoinMeetingOptions options = new JoinMeetingOptions();
        options.no_invite = true;
        options.no_disconnect_audio = true;
        options.no_share = true;
        options.no_audio = false;
        options.no_video = false;
        JoinMeetingParams params = new JoinMeetingParams();
        // meetingNo is passed as the raw string, so the idle path does no numeric check.
        params.meetingNo = meetingVo.meetingId;
        params.displayName = meetingVo.displayName;
        params.password = meetingVo.meetingPwd;
        int result = meetingService.joinMeetingWithParams(mContext, params, options);
        // The join result is only logged and is not reported to any listener.
        Log.d(TAG, "join Conference result = " + result);

    }

    @Override
    public void removeMeetingServiceListener() {
        // Returns when the SDK is not initialised, so a call before init does nothing.
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        if (!sdk.isInitialized()) {
            return;
        }
        sdk.getMeetingService().removeListener(mMeetingServiceListener);
    }
}
