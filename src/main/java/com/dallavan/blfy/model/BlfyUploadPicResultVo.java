/*
 * Holds what comes back for one uploaded picture: id, integer type, typeidentify, fileurl, remark,
 * fsize and createdate. The fields are parcelled in that order and read back the same way through
 * CREATOR.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 上传图片结果返回
 *
 */
public class BlfyUploadPicResultVo implements Parcelable {

    public String id;   //图片id
    public int type;    //上传图片类型
    public String typeidentify;
    public String fileurl;
    public String remark;
    /**
     * fsize and createdate are kept as strings, so no number or date parsing happens here and any
     * format passes through unchanged.
     */
    public String fsize;
    public String createdate;

    public BlfyUploadPicResultVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // type is the only int and sits second, so the constructor must read an int at exactly
        // that position.
        dest.writeInt(this.type);
        dest.writeString(this.typeidentify);
        dest.writeString(this.fileurl);
        dest.writeString(this.remark);
        dest.writeString(this.fsize);
        dest.writeString(this.createdate);
    }

    protected BlfyUploadPicResultVo(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.typeidentify = in.readString();
        this.fileurl = in.readString();
        this.remark = in.readString();
        this.fsize = in.readString();
        this.createdate = in.readString();
    }

    public static final Parcelable.Creator<BlfyUploadPicResultVo> CREATOR = new Parcelable.Creator<BlfyUploadPicResultVo>() {
        @Override
        public BlfyUploadPicResultVo createFromParcel(Parcel source) {
            return new BlfyUploadPicResultVo(source);
        }

        @Override
        public BlfyUploadPicResultVo[] newArray(int size) {
            return new BlfyUploadPicResultVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
