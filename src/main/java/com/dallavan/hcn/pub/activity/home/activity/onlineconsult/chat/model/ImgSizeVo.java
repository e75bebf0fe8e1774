/*
 * Holds an image's height and width as ints, and is parcelable so it can be nested in BodyVo.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgSizeVo implements Parcelable {

    /**
     * height : 172
     * width : 480
     */

    public int height;
    public int width;

    public ImgSizeVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Height is written before width, and the constructor reads them back in that order.
        dest.writeInt(this.height);
        dest.writeInt(this.width);
    }

    protected ImgSizeVo(Parcel in) {
        this.height = in.readInt();
        this.width = in.readInt();
    }

    /**
     * Creator used when BodyVo reads its nested size.
     */
    public static final Creator<ImgSizeVo> CREATOR = new Creator<ImgSizeVo>() {
        @Override
        public ImgSizeVo createFromParcel(Parcel source) {
            return new ImgSizeVo(source);
        }

        @Override
        public ImgSizeVo[] newArray(int size) {
            return new ImgSizeVo[size];
        }
    };
}
