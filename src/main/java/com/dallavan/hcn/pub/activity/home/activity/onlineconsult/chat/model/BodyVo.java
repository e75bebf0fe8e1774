/*
 * Carries one message body: its type, text, action, file fields and image size. It travels between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back by position.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BodyVo implements Parcelable {

    /**
     * type : txt
     * msg : hi
     */

    public String type;
    public String action;
    public String msg;
    /**
     * Nested Parcelable written with writeParcelable; it may be null and is rebuilt with
     * ImgSizeVo's class loader.
     */
    public ImgSizeVo size;
    public int length;
    public int file_length;
    public String filename;
    public String secret;
    public String url;

    public BodyVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.action);
        dest.writeString(this.msg);
        dest.writeParcelable(this.size, flags);
        dest.writeInt(this.length);
        dest.writeInt(this.file_length);
        dest.writeString(this.filename);
        dest.writeString(this.secret);
        dest.writeString(this.url);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any new field must be
     * added to both methods at the same position.
     */
    protected BodyVo(Parcel in) {
        this.type = in.readString();
        this.action = in.readString();
        this.msg = in.readString();
        this.size = in.readParcelable(ImgSizeVo.class.getClassLoader());
        this.length = in.readInt();
        this.file_length = in.readInt();
        this.filename = in.readString();
        this.secret = in.readString();
        this.url = in.readString();
    }

    /**
     * Android uses this Creator to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<BodyVo> CREATOR = new Creator<BodyVo>() {
        @Override
        public BodyVo createFromParcel(Parcel source) {
            return new BodyVo(source);
        }

        @Override
        public BodyVo[] newArray(int size) {
            return new BodyVo[size];
        }
    };
}
