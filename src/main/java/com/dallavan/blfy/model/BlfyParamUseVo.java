/*
 * Carries a usage code and its name as a Parcelable pair, written code first and read back in that
 * same order through CREATOR.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用途：打印使用
 *
 */
public class BlfyParamUseVo implements Parcelable {

    public String copyUseCode;
    public String copyUseName;

    public BlfyParamUseVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.copyUseCode);
        dest.writeString(this.copyUseName);
    }

    /**
     * Both fields are plain strings with no checks here, and null values survive a Parcel round
     * trip as null.
     */
    protected BlfyParamUseVo(Parcel in) {
        this.copyUseCode = in.readString();
        this.copyUseName = in.readString();
    }

    public static final Parcelable.Creator<BlfyParamUseVo> CREATOR = new Parcelable.Creator<BlfyParamUseVo>() {
        @Override
        public BlfyParamUseVo createFromParcel(Parcel source) {
            return new BlfyParamUseVo(source);
        }

        @Override
        public BlfyParamUseVo[] newArray(int size) {
            return new BlfyParamUseVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
