/*
 * Wraps a single int update counter and parcels it, so the count can pass between Android
 * components.
 */
package com.dallavan.checkappointment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 挂号(改约或者退号)的更新次数记录类;
 * 用来标记挂号或者退号的次数;
 */
public class ReAppointOrCancleCountVo implements Parcelable {

    //更新次数标记(用来标记挂号或者退号的次数)
    private int updateTimes;

    /**
     * Reads back the one int that writeToParcel writes. An instance made with the no-arg
     * constructor instead starts at 0.
     */
    protected ReAppointOrCancleCountVo(Parcel in) {
        updateTimes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateTimes);
    }

    public int getUpdateTimes() {
        return updateTimes;
    }

    public void setUpdateTimes(int updateTimes) {
        this.updateTimes = updateTimes;
    }

    public ReAppointOrCancleCountVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild the counter from a Parcel through the protected constructor.
     */
    public static final Creator<ReAppointOrCancleCountVo> CREATOR = new Creator<ReAppointOrCancleCountVo>() {
        @Override
        public ReAppointOrCancleCountVo createFromParcel(Parcel in) {
            return new ReAppointOrCancleCountVo(in);
        }

        @Override
        public ReAppointOrCancleCountVo[] newArray(int size) {
            return new ReAppointOrCancleCountVo[size];
        }
    };
}
