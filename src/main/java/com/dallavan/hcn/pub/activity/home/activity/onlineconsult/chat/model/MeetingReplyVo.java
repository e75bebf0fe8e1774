/*
 * Holds one reply of a video meeting status query: the meeting id, the business record it belongs
 * to, and connectStatus. It is a plain bean with getters and setters only.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 视频会议的应答状态（pcn.videoMeetingService.queryInformation）：connectStatus 5 表示医生
 * 仍在呼叫（等待患者接听），其他值表示呼叫已结束或被取消。
 */
public class MeetingReplyVo extends BaseVo {
    private String meetingId;
    private String businessId;
    /**
     * Left at the Java default of 0 when never set, which is not the value 5.
     */
    private int connectStatus;

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }
}
