/*
 * Receives meeting status changes, passed on unchanged by ZHUMUMeetingServiceImpl's wrappers.
 */
package com.fenratia.zhumu;

import us.zoom.sdk.MeetingStatus;

/**
 * 会议状态变化回调
 */
public interface ZHUMUMeetingServiceListener {
    void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode);
}
