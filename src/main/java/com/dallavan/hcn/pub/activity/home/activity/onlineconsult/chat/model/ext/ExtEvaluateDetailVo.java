/*
 * Holds an evaluation summary, an id plus an average score and level, which ExtMsgVo parses when
 * contentType is 4 and which is carried as a Parcelable.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtEvaluateDetailVo implements Parcelable{
    public String detailsId;

    public double averageScore;
    public double averageLevel;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, double, double, and the constructor must read in that same order.
        // Swapping the two doubles would silently exchange score and level rather than fail.
        dest.writeString(this.detailsId);
        dest.writeDouble(this.averageScore);
        dest.writeDouble(this.averageLevel);
    }

    public ExtEvaluateDetailVo() {
    }

    protected ExtEvaluateDetailVo(Parcel in) {
        this.detailsId = in.readString();
        this.averageScore = in.readDouble();
        this.averageLevel = in.readDouble();
    }

    public static final Parcelable.Creator<ExtEvaluateDetailVo> CREATOR = new Parcelable.Creator<ExtEvaluateDetailVo>() {
        @Override
        public ExtEvaluateDetailVo createFromParcel(Parcel source) {
            return new ExtEvaluateDetailVo(source);
        }

        @Override
        public ExtEvaluateDetailVo[] newArray(int size) {
            return new ExtEvaluateDetailVo[size];
        }
    };
}
