/*
 * Carries a payment-mode name and code as a Parcelable pair, written name first and read back in
 * that same order through CREATOR.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付方式实体类
 *
 */
public class BlfyPayTypeVo implements Parcelable {

    public String payModeName;      //支付方式名称
    public String payModeCode;      //支付方式编码


    public BlfyPayTypeVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name precedes the code here and in the constructor. Both are strings, so swapping
        // only one side would not fail loudly; it would silently exchange the values.
        dest.writeString(this.payModeName);
        dest.writeString(this.payModeCode);
    }

    protected BlfyPayTypeVo(Parcel in) {
        this.payModeName = in.readString();
        this.payModeCode = in.readString();
    }

    public static final Parcelable.Creator<BlfyPayTypeVo> CREATOR = new Parcelable.Creator<BlfyPayTypeVo>() {
        @Override
        public BlfyPayTypeVo createFromParcel(Parcel source) {
            return new BlfyPayTypeVo(source);
        }

        @Override
        public BlfyPayTypeVo[] newArray(int size) {
            return new BlfyPayTypeVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
