/*
 * Holds a message payload, a list of bodies plus the ext, from and to strings, and rebuilds it
 * from a Parcel through its Creator.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PlayLoadVo implements Parcelable {
    public List<BodyVo> bodies;
    public String ext;
    public String from;
    public String to;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written first, so the constructor must read it first. writeTypedList writes
        // the element count and then each BodyVo, and it writes a null list as -1, which
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.bodies);
        dest.writeString(this.ext);
        dest.writeString(this.from);
        dest.writeString(this.to);
    }

    public PlayLoadVo() {
    }

    protected PlayLoadVo(Parcel in) {
        this.bodies = in.createTypedArrayList(BodyVo.CREATOR);
        this.ext = in.readString();
        this.from = in.readString();
        this.to = in.readString();
    }

    public static final Parcelable.Creator<PlayLoadVo> CREATOR = new Parcelable.Creator<PlayLoadVo>() {
        @Override
        public PlayLoadVo createFromParcel(Parcel source) {
            return new PlayLoadVo(source);
        }

        @Override
        public PlayLoadVo[] newArray(int size) {
            return new PlayLoadVo[size];
        }
    };
}
