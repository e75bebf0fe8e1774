/*
 * Parcelable holder for a name, a mobile number and an address string, so an address can travel
 * between Android components in a Bundle or Intent. writeToParcel and the Parcel constructor must
 * keep the same field order, and CREATOR is what the framework calls to rebuild instances.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 地址vo
 */
public class BlfyAddressVo implements Parcelable {
    public String name;
    public String mobile;
    public String address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the wire layout: name, then mobile, then address. The Parcel
        // constructor reads in exactly this order.
        dest.writeString(this.name);
        dest.writeString(this.mobile);
        dest.writeString(this.address);
    }

    public BlfyAddressVo() {
    }

    /**
     * Used only by CREATOR; every field may come back null if it was null when written.
     */
    protected BlfyAddressVo(Parcel in) {
        this.name = in.readString();
        this.mobile = in.readString();
        this.address = in.readString();
    }

    public static final Parcelable.Creator<BlfyAddressVo> CREATOR = new Parcelable.Creator<BlfyAddressVo>() {
        @Override
        public BlfyAddressVo createFromParcel(Parcel source) {
            return new BlfyAddressVo(source);
        }

        @Override
        public BlfyAddressVo[] newArray(int size) {
            return new BlfyAddressVo[size];
        }
    };
}
