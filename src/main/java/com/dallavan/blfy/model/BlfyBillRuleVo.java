/*
 * Parcelable carrier for a single unit price, serialized as one double so it can travel in a
 * Bundle or Intent.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 资费vo
 */
public class BlfyBillRuleVo implements Parcelable {
    /**
     * A plain double with no rounding applied here; no currency or unit is encoded.
     */
    public double unitPrice;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This single double is the whole parcel; the Parcel constructor reads it back with
        // readDouble.
        dest.writeDouble(this.unitPrice);
    }

    public BlfyBillRuleVo() {
    }

    protected BlfyBillRuleVo(Parcel in) {
        this.unitPrice = in.readDouble();
    }

    public static final Parcelable.Creator<BlfyBillRuleVo> CREATOR = new Parcelable.Creator<BlfyBillRuleVo>() {
        @Override
        public BlfyBillRuleVo createFromParcel(Parcel source) {
            return new BlfyBillRuleVo(source);
        }

        @Override
        public BlfyBillRuleVo[] newArray(int size) {
            return new BlfyBillRuleVo[size];
        }
    };
}
