/*
 * Describes one picture slot for an upload: a placeholder drawable resource id, instruction text,
 * integer picture and document types, a classification, a remote address and a local file path.
 * All seven fields are parcelled in declaration order and read back in that same order through
 * CREATOR.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用途：图片上传实体类
 *
 */
public class BlfyPicVo implements Parcelable {

    /**
     * An Android resource id kept as a raw int. It is parcelled unchanged, so it only identifies a
     * drawable within the app that wrote it.
     */
    public int defaultPicRes;                   //默认图片资源
    public String instruction;                  //图片说明
    public int pictureType;                     //图片类型
    public int identityCardType;                //证件类型

    public String pictureClassify;              //图片分类
    public String identityCardPictureAddress;   //图片地址
    public String localPicPath;                 //本地图片路径

    public BlfyPicVo() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three ints come first, each at a fixed place among the four strings. The constructor
        // must follow this exact int and string sequence.
        dest.writeInt(this.defaultPicRes);
        dest.writeString(this.instruction);
        dest.writeInt(this.pictureType);
        dest.writeInt(this.identityCardType);
        dest.writeString(this.pictureClassify);
        dest.writeString(this.identityCardPictureAddress);
        dest.writeString(this.localPicPath);
    }

    protected BlfyPicVo(Parcel in) {
        this.defaultPicRes = in.readInt();
        this.instruction = in.readString();
        this.pictureType = in.readInt();
        this.identityCardType = in.readInt();
        this.pictureClassify = in.readString();
        this.identityCardPictureAddress = in.readString();
        this.localPicPath = in.readString();
    }

    public static final Parcelable.Creator<BlfyPicVo> CREATOR = new Parcelable.Creator<BlfyPicVo>() {
        @Override
        public BlfyPicVo createFromParcel(Parcel source) {
            return new BlfyPicVo(source);
        }

        @Override
        public BlfyPicVo[] newArray(int size) {
            return new BlfyPicVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
