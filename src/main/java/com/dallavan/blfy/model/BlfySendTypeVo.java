/*
 * Carries a delivery-mode name and code as a Parcelable pair, written name first and read back in
 * that same order through CREATOR.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 寄送方式实体类
 *
 */
public class BlfySendTypeVo implements Parcelable {

    public String deliveryModeName;      //寄送方式名称
    public String deliveryModeCode;      //寄送方式编码

    public BlfySendTypeVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name precedes the code here and in the constructor. Both are strings, so a one-sided
        // swap would not fail; it would silently exchange the two values.
        dest.writeString(this.deliveryModeName);
        dest.writeString(this.deliveryModeCode);
    }

    protected BlfySendTypeVo(Parcel in) {
        this.deliveryModeName = in.readString();
        this.deliveryModeCode = in.readString();
    }

    public static final Parcelable.Creator<BlfySendTypeVo> CREATOR = new Parcelable.Creator<BlfySendTypeVo>() {
        @Override
        public BlfySendTypeVo createFromParcel(Parcel source) {
            return new BlfySendTypeVo(source);
        }

        @Override
        public BlfySendTypeVo[] newArray(int size) {
            return new BlfySendTypeVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
