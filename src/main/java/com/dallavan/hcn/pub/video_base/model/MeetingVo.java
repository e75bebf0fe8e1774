/*
 * Holds the meeting, doctor and user strings passed between Android components and rebuilds them
 * from a Parcel. writeToParcel and the Parcel constructor move the same sixteen strings in the
 * same order. Parcel reads are positional, so a field added or moved must change at the same place
 * in both, or every later field reads a shifted value.
 */
package com.dallavan.hcn.pub.video_base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 视频详细信息类
 */
public class MeetingVo implements Parcelable {

    // 智睦视频相关参数
    public String apiKey;
    public String apiSecret;
    public String meetingId;    //视频会议号
    public String meetingNum;
    public String token;         //视频token
    public String displayName;
    public String meetingPwd; // （智睦视频，用于进入视频）

    //医生相关信息
    public String docName;
    public String docHeaderUrl;
    public String uid;

    public String consultId;
    // 腾讯视频相关参数
    public String startUserId; // 发起人Id
    public String joinUserId; // 接入人Id
    public String startToken;  // 发起人token
    public String joinToken;  // 接入人token
    public String businessId; // 业务ID

    public MeetingVo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a null written by writeString comes back as
     * null, so unset fields stay null.
     */
    protected MeetingVo(Parcel in) {
        apiKey=in.readString();
        apiSecret=in.readString();
        meetingId=in.readString();
        meetingNum=in.readString();
        token=in.readString();
        displayName=in.readString();
        meetingPwd=in.readString();
        docName=in.readString();
        docHeaderUrl=in.readString();
        uid=in.readString();
        consultId=in.readString();
        startUserId=in.readString();
        joinUserId=in.readString();
        startToken=in.readString();
        joinToken=in.readString();
        businessId=in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(apiKey);
        dest.writeString(apiSecret);
        dest.writeString(meetingId);
        dest.writeString(meetingNum);
        dest.writeString(token);
        dest.writeString(displayName);
        dest.writeString(meetingPwd);
        dest.writeString(docName);
        dest.writeString(docHeaderUrl);
        dest.writeString(uid);
        dest.writeString(consultId);
        dest.writeString(startUserId);
        dest.writeString(joinUserId);
        dest.writeString(startToken);
        dest.writeString(joinToken);
        dest.writeString(businessId);
    }

    /**
     * Android uses this to rebuild a MeetingVo from a Parcel, for example when it is read back
     * from Intent extras; newArray only allocates an empty array.
     */
    public static final Creator<MeetingVo> CREATOR = new Creator<MeetingVo>() {
        @Override
        public MeetingVo createFromParcel(Parcel in) {
            return new MeetingVo(in);
        }

        @Override
        public MeetingVo[] newArray(int size) {
            return new MeetingVo[size];
        }
    };
}
