/*
 * Carries a picture address and its classification string as a Parcelable, written address first
 * and read back in the same order through CREATOR.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用途：图片
 *
 */
public class BlfyParamPicVo implements Parcelable {

    public String identityCardPictureAddress;   //图片地址
    public String pictureClassify;              //图片分类

    public BlfyParamPicVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identityCardPictureAddress);
        dest.writeString(this.pictureClassify);
    }

    /**
     * Reads in the order writeToParcel wrote. Both fields are nullable strings, and a null written
     * comes back as null.
     */
    protected BlfyParamPicVo(Parcel in) {
        this.identityCardPictureAddress = in.readString();
        this.pictureClassify = in.readString();
    }

    public static final Parcelable.Creator<BlfyParamPicVo> CREATOR = new Parcelable.Creator<BlfyParamPicVo>() {
        @Override
        public BlfyParamPicVo createFromParcel(Parcel source) {
            return new BlfyParamPicVo(source);
        }

        @Override
        public BlfyParamPicVo[] newArray(int size) {
            return new BlfyParamPicVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
