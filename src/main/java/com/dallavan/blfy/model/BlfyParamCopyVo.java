/*
 * Carries a copy-content code and its display name as a Parcelable pair, written and read back in
 * the order code then name.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用途：打印复印
 *
 */
public class BlfyParamCopyVo implements Parcelable {

    public String copyContentCode;      //内容类型编号
    public String copyContentName;      //内容名称

    public BlfyParamCopyVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, which reads copyContentCode first.
        // Swapping the two calls would swap the two values after a round trip.
        dest.writeString(this.copyContentCode);
        dest.writeString(this.copyContentName);
    }

    protected BlfyParamCopyVo(Parcel in) {
        this.copyContentCode = in.readString();
        this.copyContentName = in.readString();
    }

    public static final Parcelable.Creator<BlfyParamCopyVo> CREATOR = new Parcelable.Creator<BlfyParamCopyVo>() {
        @Override
        public BlfyParamCopyVo createFromParcel(Parcel source) {
            return new BlfyParamCopyVo(source);
        }

        @Override
        public BlfyParamCopyVo[] newArray(int size) {
            return new BlfyParamCopyVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
