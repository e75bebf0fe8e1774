/*
 * Reacts only to JPush custom messages: it parses the message text as JSON into a MeetingVo and,
 * when that has a meeting id, opens VideoInviteActivity with the object under the extra
 * "meetingVoJsonStr".
 */
package com.dallavan.hcn.pub.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dallavan.hcn.pub.video_base.VideoInviteActivity;
import com.dallavan.hcn.pub.video_base.model.MeetingVo;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的自定义消息：医生发起的视频邀请，消息内容是会议（MeetingVo）的 JSON，交给视频邀请页。
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            return;
        }
        MeetingVo meetingVo = JSON.parseObject(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), MeetingVo.class);
        if (meetingVo == null || TextUtils.isEmpty(meetingVo.meetingId)) {
            return;
        }
        Intent invite = new Intent(context, VideoInviteActivity.class);
        invite.putExtra("meetingVoJsonStr", meetingVo);
        // A receiver's context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        invite.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(invite);
    }
}
