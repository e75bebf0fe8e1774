/*
 * Video back end with no native SDK setup. Init keeps the server settings once appKey is
 * non-empty, and starting or joining opens TencentVideoJoinActivity with the app id, user id,
 * signature and room id as extras. isInitialized depends only on the stored settings, so until
 * initVideoSDK accepts them, startMeeting and joinMeeting show a toast instead of opening the
 * screen. A successful init notifies the success listener and then joins right away.
 */
package com.dallavan.hcn.pub.video_base.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dallavan.hcn.pub.video_base.TencentVideoJoinActivity;
import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.model.SDKInfoVo;

public class TencentVideoService extends BaseVideoService {

    private Context context;
    /**
     * Stays null until initVideoSDK accepts settings and is never cleared afterwards.
     */
    private SDKInfoVo sdkInfoVo = null;

    public TencentVideoService(Context context) {
        this.context = context;
    }

    @Override
    public boolean isInitialized() {
        return sdkInfoVo != null && !sdkInfoVo.appKey.equals("");
    }

    @Override
    public void initVideoSDK(SDKInfoVo sdkInfoVo, MeetingVo meetingVo) {
        if (sdkInfoVo != null && !sdkInfoVo.appKey.equals("")) {
            this.sdkInfoVo = sdkInfoVo;
            Log.d("TencentVideoService", "sdk初始化完成");
            if (mOnSdkInitSuccessListener != null) {
                mOnSdkInitSuccessListener.initSuccess();
            }

            joinMeeting(meetingVo);
        } else {
            Log.d("TencentVideoService", "sdk初始化失败");
            if (mOnSdkInitFailedListener != null) {
                mOnSdkInitFailedListener.sdkInitFailed();
            }
        }
    }

    @Override
    public void startMeeting(MeetingVo meetingVo) {
        if (isInitialized()) {
            Intent intent = new Intent(context, TencentVideoJoinActivity.class);
            // appKey and meetingId must be decimal integer strings. For example, "12345" becomes
            // 12345, while a non-numeric value makes Integer.valueOf throw NumberFormatException.
            intent.putExtra("sdkAppId", Integer.valueOf(sdkInfoVo.appKey));
            // Sends the starter's id and token; joinMeeting sends the joiner's pair and otherwise
            // builds the same intent.
            intent.putExtra("userId", meetingVo.startUserId);
            intent.putExtra("userSig", meetingVo.startToken);
            intent.putExtra("roomId", Integer.valueOf(meetingVo.meetingId));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "SDK初始化失败，无法进入视频", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void joinMeeting(MeetingVo meetingVo) {
        if (isInitialized()) {
            Intent intent = new Intent(context, TencentVideoJoinActivity.class);
            intent.putExtra("sdkAppId", Integer.valueOf(sdkInfoVo.appKey));
            intent.putExtra("userId", meetingVo.joinUserId);
            intent.putExtra("userSig", meetingVo.joinToken);
            intent.putExtra("roomId", Integer.valueOf(meetingVo.meetingId));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "SDK初始化失败，无法进入视频", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This back end registers nothing, so both listener methods do nothing.
     */
    @Override
    public void registerMeetingServiceListener() {
    }

    @Override
    public void removeMeetingServiceListener() {

    }
}
