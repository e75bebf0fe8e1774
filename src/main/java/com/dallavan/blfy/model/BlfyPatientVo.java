/*
 * Holds a patient's name, identity-document type and number, and telephone, parcelled in that
 * order and read back the same way through CREATOR. getCertificateTypeStr turns the integer
 * document type into a Chinese label for display.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 就诊人信息实体类
 *
 */
public class BlfyPatientVo implements Parcelable {

    public String patientName;                      //姓名
    public int patientIdentityCardType;             //证件类型
    public String patientIdentityCardNumber;        //证件号码
    public String patientTelephone;                 //电话

    //证件类型字符串
    public String getCertificateTypeStr() {
        // Starts from the unknown-type label, so any code without a case falls through to it,
        // including the 0 of a freshly built object. For example, 1 gives the resident ID card
        // label, 4 the officer's certificate label, 8 the birth certificate label, and 2 the
        // unknown label.
        String type_str = "未知证件类型";
        switch (patientIdentityCardType) {
            case 1:
                type_str = "居民身份证";
                break;
            case 4:
                type_str = "军官证";
                break;
            case 8:
                type_str = "出生证明";
                break;
            default:
                break;
        }
        return type_str;
    }


    public BlfyPatientVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientName);
        // The document type goes over as an int between two strings, and the constructor must read
        // an int at the same position.
        dest.writeInt(this.patientIdentityCardType);
        dest.writeString(this.patientIdentityCardNumber);
        dest.writeString(this.patientTelephone);
    }

    protected BlfyPatientVo(Parcel in) {
        this.patientName = in.readString();
        this.patientIdentityCardType = in.readInt();
        this.patientIdentityCardNumber = in.readString();
        this.patientTelephone = in.readString();
    }

    public static final Parcelable.Creator<BlfyPatientVo> CREATOR = new Parcelable.Creator<BlfyPatientVo>() {
        @Override
        public BlfyPatientVo createFromParcel(Parcel source) {
            return new BlfyPatientVo(source);
        }

        @Override
        public BlfyPatientVo[] newArray(int size) {
            return new BlfyPatientVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
