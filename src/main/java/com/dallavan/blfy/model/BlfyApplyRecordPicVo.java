/*
 * Parcelable model of one picture attached to a copy application: its own id, the owning record
 * id, two integer type codes and the picture address string. Fields are written and read in the
 * same fixed order, and CREATOR rebuilds instances from a Parcel.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片
 */
public class BlfyApplyRecordPicVo implements Parcelable  {
    /**
     * copyApplyPictureInfoId	copy_apply_picture_info_id
     * 证件照片id
     */
    public String copyApplyPictureInfoId;

    /**
     * copy_apply_record_id
     * 申请单ID
     */
    public String copyApplyRecordId;
    /**
     * pictureType	int	证件类型  identity_card_type
     * 1申请证件，2代理人
     */
    public int pictureType;
    /**
     *identityCardType
     * 1身份证,2人行通行证,3临时身份证

     */
    public int identityCardType;

    /**
     * Stored and parcelled as a plain String; nothing here checks its format.
     */
    public String identityCardPictureAddress;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly. Ints and strings are interleaved,
        // so any swap would misread every later field.
        dest.writeString(this.copyApplyPictureInfoId);
        dest.writeString(this.copyApplyRecordId);
        dest.writeInt(this.pictureType);
        dest.writeInt(this.identityCardType);
        dest.writeString(this.identityCardPictureAddress);
    }

    public BlfyApplyRecordPicVo() {
    }

    protected BlfyApplyRecordPicVo(Parcel in) {
        this.copyApplyPictureInfoId = in.readString();
        this.copyApplyRecordId = in.readString();
        this.pictureType = in.readInt();
        this.identityCardType = in.readInt();
        this.identityCardPictureAddress = in.readString();
    }

    /**
     * Used when a list of these is rebuilt with createTypedArrayList.
     */
    public static final Creator<BlfyApplyRecordPicVo> CREATOR = new Creator<BlfyApplyRecordPicVo>() {
        @Override
        public BlfyApplyRecordPicVo createFromParcel(Parcel source) {
            return new BlfyApplyRecordPicVo(source);
        }

        @Override
        public BlfyApplyRecordPicVo[] newArray(int size) {
            return new BlfyApplyRecordPicVo[size];
        }
    };
}
