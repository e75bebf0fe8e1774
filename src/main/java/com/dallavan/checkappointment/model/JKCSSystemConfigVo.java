/*
 * Holds four string properties (a code, its text, data and a type) and flattens them through
 * Android's Parcel. Because a Parcel has no field names, writeToParcel and the Parcel constructor
 * must handle the fields in the same order.
 */
package com.dallavan.checkappointment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JKCSSystemConfigVo implements Parcelable {

    public String exPropertyCode;
    public String exPropertyCodeText;
    public String exPropertyData;
    public String exPropertyType;

    /**
     * Android uses this to rebuild instances. createFromParcel delegates to the protected
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<JKCSSystemConfigVo> CREATOR = new Creator<JKCSSystemConfigVo>() {
        @Override
        public JKCSSystemConfigVo createFromParcel(Parcel in) {
            return new JKCSSystemConfigVo(in);
        }

        @Override
        public JKCSSystemConfigVo[] newArray(int size) {
            return new JKCSSystemConfigVo[size];
        }
    };

    /**
     * The write order (code, code text, data, type) must match the reads in the Parcel
     * constructor. Null strings survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.exPropertyCode);
        dest.writeString(this.exPropertyCodeText);
        dest.writeString(this.exPropertyData);
        dest.writeString(this.exPropertyType);
    }

    public JKCSSystemConfigVo() {
    }

    protected JKCSSystemConfigVo(Parcel in) {
        this.exPropertyCode = in.readString();
        this.exPropertyCodeText = in.readString();
        this.exPropertyData = in.readString();
        this.exPropertyType = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
