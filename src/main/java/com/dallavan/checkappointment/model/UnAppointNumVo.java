/*
 * Holds pending counts by category (outpatient, emergency, inpatient, other) plus a total, with
 * plain getters and setters. It parcels all five ints in one fixed order for passing between
 * Android components.
 */
package com.dallavan.checkappointment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 按基本情况查询待检情况结果类
 */
public class UnAppointNumVo implements Parcelable {

    //门诊
    private int outpatient;
    //急诊
    private int emergency;
    //住院
    private int hospitalization;
    //其他
    private int other;
    //总待检数
    private int total;

    public UnAppointNumVo() {
    }

    /**
     * Reads the five ints in the same order that writeToParcel writes them. Reordering either side
     * would silently swap counts between categories.
     */
    protected UnAppointNumVo(Parcel in) {
        outpatient = in.readInt();
        emergency = in.readInt();
        hospitalization = in.readInt();
        other = in.readInt();
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(outpatient);
        dest.writeInt(emergency);
        dest.writeInt(hospitalization);
        dest.writeInt(other);
        // The total is written as its own stored value. No setter derives it from the four
        // category counts, so after only setOutpatient(3) the total is still 0.
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<UnAppointNumVo> CREATOR = new Creator<UnAppointNumVo>() {
        @Override
        public UnAppointNumVo createFromParcel(Parcel in) {
            return new UnAppointNumVo(in);
        }

        @Override
        public UnAppointNumVo[] newArray(int size) {
            return new UnAppointNumVo[size];
        }
    };

    public int getOutpatient() {
        return outpatient;
    }

    public void setOutpatient(int outpatient) {
        this.outpatient = outpatient;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    public int getHospitalization() {
        return hospitalization;
    }

    public void setHospitalization(int hospitalization) {
        this.hospitalization = hospitalization;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
