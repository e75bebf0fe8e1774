/*
 * Carries an IM user's type, real name, nickname, username and header image address, and is
 * parcelable. The int userType is written first and the four strings follow, with the same order
 * in writeToParcel and the Parcel constructor.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IMUserInfoVo implements Parcelable {

    public int userType;
    public String realName;
    public String nickName;
    public String userName;
    public String headerUrl;

    public IMUserInfoVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userType);
        dest.writeString(this.realName);
        dest.writeString(this.nickName);
        dest.writeString(this.userName);
        dest.writeString(this.headerUrl);
    }

    /**
     * Field order must stay identical to writeToParcel, because values are read back by position.
     */
    protected IMUserInfoVo(Parcel in) {
        this.userType = in.readInt();
        this.realName = in.readString();
        this.nickName = in.readString();
        this.userName = in.readString();
        this.headerUrl = in.readString();
    }

    /**
     * Creator that Android needs to rebuild objects and arrays from a Parcel.
     */
    public static final Creator<IMUserInfoVo> CREATOR = new Creator<IMUserInfoVo>() {
        @Override
        public IMUserInfoVo createFromParcel(Parcel source) {
            return new IMUserInfoVo(source);
        }

        @Override
        public IMUserInfoVo[] newArray(int size) {
            return new IMUserInfoVo[size];
        }
    };
}
