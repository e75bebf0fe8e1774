/*
 * Groups a payment-platform int with a list of PayTypeItemVo choices. It parcels the int and then
 * the list, and the constructor rebuilds the list with PayTypeItemVo.CREATOR.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 用途：支付参数
 *
 */
public class PayTypeVo implements Parcelable {

    public int payPlatform;                 //支付平台

    public List<PayTypeItemVo> payInfoList;

    public PayTypeVo() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.payPlatform);
        // A null payInfoList comes back as null rather than empty. The list must stay after
        // payPlatform to match the reader.
        dest.writeTypedList(this.payInfoList);
    }

    protected PayTypeVo(Parcel in) {
        this.payPlatform = in.readInt();
        this.payInfoList = in.createTypedArrayList(PayTypeItemVo.CREATOR);
    }

    public static final Parcelable.Creator<PayTypeVo> CREATOR = new Parcelable.Creator<PayTypeVo>() {
        @Override
        public PayTypeVo createFromParcel(Parcel source) {
            return new PayTypeVo(source);
        }

        @Override
        public PayTypeVo[] newArray(int size) {
            return new PayTypeVo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
