/*
 * Summarizes one conversation for an unread-message list: its consult and business identifiers,
 * participants, last message and unread count. businessTypeForIM drives isFzpy, isCloud and the
 * display label from getConsultType, while getIMUserInfoVo picks one participant from
 * userInfoList. sort orders a list newest first by the time of the last message. The Parcelable
 * members copy the fields across components, and the Parcel constructor reads them in the same
 * order they are written.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext.ExtUserInfoVo;
import com.hyphenate.chat.EMMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UnreadMsgVo implements Parcelable {

    public String consultId;
    public String businessType;
    public String groupId;
    public String businessTypeForIM;
    public String businessId;
    public List<IMUserInfoVo> userInfoList;
    public EMMessage lastMessage;
    public int unreadCount;
    public int consultStatus;

    public ExtUserInfoVo userInfo;

    public boolean isFzpy(){
        return "returnVisit".equals(businessTypeForIM);
    }

    public boolean isCloud(){
        return "cloudClinic".equals(businessTypeForIM);
    }

    /**
     * Maps businessTypeForIM to a Chinese display label, and null, empty or any unlisted value
     * returns an empty string, so callers never get null. The empty check comes first because
     * switching on a null String throws.
     */
    public String getConsultType(){
        if (TextUtils.isEmpty(businessTypeForIM)){
            return "";
        }

        switch (businessTypeForIM){
            case "cloudClinic":
                return "云诊室";
            case "tel":
                return "电话咨询";
            case "video":
                return "视频咨询";
            case "imageAble":
                return "图文咨询";
            case "returnVisit":
                return "复诊配药";
            default:
                return "";
        }
    }

    //获取用户信息
    public IMUserInfoVo getIMUserInfoVo(){
        if (userInfoList == null || userInfoList.size() == 0){
            return null;
        }

        for (IMUserInfoVo imUserInfoVo : userInfoList) {
            if (imUserInfoVo.userType == 1){
                return imUserInfoVo;
            }
        }

        return null;
    }

    /**
     * Sorts the list in place by lastMessage.getMsgTime() in descending order, so messages at
     * times 500 and 300 end up as 500 then 300. Every element must have a non-null lastMessage.
     * Collections.sort is stable, so equal times keep their input order.
     */
    public static void sort(List<UnreadMsgVo> list){
        Collections.sort(list, new Comparator<UnreadMsgVo>() {
            @Override
            public int compare(UnreadMsgVo o1, UnreadMsgVo o2) {
                if (o1.lastMessage.getMsgTime() > o2.lastMessage.getMsgTime()){
                    return -1;
                }else if (o1.lastMessage.getMsgTime() < o2.lastMessage.getMsgTime()){
                    return 1;
                }else {
                    return 0;
                }
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.consultId);
        dest.writeString(this.businessType);
        dest.writeString(this.groupId);
        dest.writeString(this.businessTypeForIM);
        dest.writeString(this.businessId);
        dest.writeTypedList(this.userInfoList);
        dest.writeParcelable(this.lastMessage, flags);
        dest.writeInt(this.unreadCount);
        dest.writeInt(this.consultStatus);
    }

    public UnreadMsgVo() {
    }

    protected UnreadMsgVo(Parcel in) {
        this.consultId = in.readString();
        this.businessType = in.readString();
        this.groupId = in.readString();
        this.businessTypeForIM = in.readString();
        this.businessId = in.readString();
        this.userInfoList = in.createTypedArrayList(IMUserInfoVo.CREATOR);
        this.lastMessage = in.readParcelable(EMMessage.class.getClassLoader());
        this.unreadCount = in.readInt();
        this.consultStatus = in.readInt();
    }

    public static final Parcelable.Creator<UnreadMsgVo> CREATOR = new Parcelable.Creator<UnreadMsgVo>() {
        @Override
        public UnreadMsgVo createFromParcel(Parcel source) {
            return new UnreadMsgVo(source);
        }

        @Override
        public UnreadMsgVo[] newArray(int size) {
            return new UnreadMsgVo[size];
        }
    };
}
