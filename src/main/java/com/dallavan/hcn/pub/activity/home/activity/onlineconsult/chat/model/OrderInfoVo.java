/*
 * Carries one consultation order's identifiers, status, doctor and type between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a Parcel holds no field names. The Creator calls that constructor to rebuild an
 * instance. isVideoOrTelConsult reads consultType to pick out live consultations.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfoVo implements Parcelable{

    public String orgId;
    public String consultId;
    public String status;//订单状态
    public String doctorId;

    public int evaluateId;

    public String doctorCode;
    public String doctorName;
    public String consultType;//咨询类型
    public String consultMpiId;//复诊mpiid

    public boolean isFzpy;
    public boolean isCloud;

    /**
     * True only when consultType is exactly "video" or "tel". Because equals is called on the
     * literal, a null consultType gives false instead of throwing.
     */
    public boolean isVideoOrTelConsult(){
        return "video".equals(consultType) || "tel".equals(consultType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orgId);
        dest.writeString(this.consultId);
        dest.writeString(this.status);
        dest.writeString(this.doctorId);
        dest.writeInt(this.evaluateId);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.consultType);
        dest.writeString(this.consultMpiId);
        // Each boolean is stored as one byte, 1 for true and 0 for false, and the reader below
        // treats any non-zero byte as true.
        dest.writeByte(this.isFzpy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCloud ? (byte) 1 : (byte) 0);
    }

    public OrderInfoVo() {
    }

    protected OrderInfoVo(Parcel in) {
        this.orgId = in.readString();
        this.consultId = in.readString();
        this.status = in.readString();
        this.doctorId = in.readString();
        this.evaluateId = in.readInt();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.consultType = in.readString();
        this.consultMpiId = in.readString();
        this.isFzpy = in.readByte() != 0;
        this.isCloud = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OrderInfoVo> CREATOR = new Parcelable.Creator<OrderInfoVo>() {
        @Override
        public OrderInfoVo createFromParcel(Parcel source) {
            return new OrderInfoVo(source);
        }

        @Override
        public OrderInfoVo[] newArray(int size) {
            return new OrderInfoVo[size];
        }
    };
}
