/*
 * Declares the meeting operations the app uses: status listeners, status and meeting-number reads,
 * return, leave and join.
 */
package com.fenratia.zhumu;

import android.content.Context;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;

/**
 * 会议相关的服务接口
 */
public interface ZHUMUMeetingService {
    /**
     * ZHUMUMeetingServiceImpl ignores a null listener and reuses one wrapper per listener.
     */
    void addListener(ZHUMUMeetingServiceListener listener);

    void removeListener(ZHUMUMeetingServiceListener listener);

    MeetingStatus getMeetingStatus();

    long getCurrentRtcMeetingNumber();

    void returnToMeeting(Context context);

    void leaveCurrentMeeting(boolean endMeeting);

    /**
     * 使用会议号、显示名、密码与选项加入会议，返回值为0表示请求已发出，结果通过监听回调
     */
    int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options);
}
