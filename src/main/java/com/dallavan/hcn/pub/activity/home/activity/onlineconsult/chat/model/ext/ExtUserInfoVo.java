/*
 * Carries a chat user's user name, nickname and avatar URL as a Parcelable, and ExtVo and
 * UnreadMsgVo hold it as userInfo.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtUserInfoVo implements Parcelable {
    //用户名
    public String userName;
    //昵称
    public String nickName;
    //头像
    public String headerUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings are written in declaration order, and the Parcel constructor reads
        // them in that order. Adding a field means adding it at the same position in both.
        dest.writeString(this.userName);
        dest.writeString(this.nickName);
        dest.writeString(this.headerUrl);
    }

    public ExtUserInfoVo() {
    }

    protected ExtUserInfoVo(Parcel in) {
        this.userName = in.readString();
        this.nickName = in.readString();
        this.headerUrl = in.readString();
    }

    public static final Parcelable.Creator<ExtUserInfoVo> CREATOR = new Parcelable.Creator<ExtUserInfoVo>() {
        @Override
        public ExtUserInfoVo createFromParcel(Parcel source) {
            return new ExtUserInfoVo(source);
        }

        @Override
        public ExtUserInfoVo[] newArray(int size) {
            return new ExtUserInfoVo[size];
        }
    };
}
