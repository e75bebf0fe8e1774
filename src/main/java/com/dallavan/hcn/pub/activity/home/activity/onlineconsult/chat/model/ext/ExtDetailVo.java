/*
 * Wraps a single content string so it can travel between components as a Parcelable, and the
 * Creator rebuilds it through the Parcel constructor.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtDetailVo implements Parcelable {

    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only content is written, so the constructor reads exactly one string back, and a null
        // content stays null after the round trip.
        dest.writeString(this.content);
    }

    public ExtDetailVo() {
    }

    protected ExtDetailVo(Parcel in) {
        this.content = in.readString();
    }

    public static final Parcelable.Creator<ExtDetailVo> CREATOR = new Parcelable.Creator<ExtDetailVo>() {
        @Override
        public ExtDetailVo createFromParcel(Parcel source) {
            return new ExtDetailVo(source);
        }

        @Override
        public ExtDetailVo[] newArray(int size) {
            return new ExtDetailVo[size];
        }
    };
}
