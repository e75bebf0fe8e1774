/*
 * Carries one text configuration record in public fields and lets Android pass it between
 * components through a Parcel. writeToParcel and the Parcel constructor move the same eleven
 * fields in one fixed order: eight strings, then state, then the two longs. CREATOR rebuilds
 * instances on the receiving side.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文案配置
 */
public class TextConfigVo implements Parcelable {
    /**
     * Android finds this public static field by its exact name when unparcelling, so it must keep
     * that name.
     */
    public static final Parcelable.Creator<TextConfigVo> CREATOR = new Parcelable.Creator<TextConfigVo>() {
        @Override
        public TextConfigVo createFromParcel(Parcel source) {
            return new TextConfigVo(source);
        }

        @Override
        public TextConfigVo[] newArray(int size) {
            return new TextConfigVo[size];
        }
    };
    public String sysCopywritingId;
    public String applyScope;
    public String moduleId;
    public String moduleName;
    public String code;
    public String title;
    public String content;
    public String type;
    public int state;
    public long gmtCreate;
    public long gmtModified;

    public TextConfigVo() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; changing one without the other shifts every
     * later field.
     */
    protected TextConfigVo(Parcel in) {
        this.sysCopywritingId = in.readString();
        this.applyScope = in.readString();
        this.moduleId = in.readString();
        this.moduleName = in.readString();
        this.code = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.type = in.readString();
        this.state = in.readInt();
        this.gmtCreate = in.readLong();
        this.gmtModified = in.readLong();
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sysCopywritingId);
        dest.writeString(this.applyScope);
        dest.writeString(this.moduleId);
        dest.writeString(this.moduleName);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.type);
        dest.writeInt(this.state);
        dest.writeLong(this.gmtCreate);
        dest.writeLong(this.gmtModified);
    }
}
