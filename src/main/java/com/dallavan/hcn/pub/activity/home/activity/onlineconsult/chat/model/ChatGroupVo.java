/*
 * Describes one chat group: its id, name, limits, owner, timestamps, access flags, and the
 * patient's and doctor's IM usernames, names and avatars. It is parcelable for passing between
 * Android components. The write method and the Parcel constructor list the same fields in the same
 * order, and each field uses the call that matches its type.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatGroupVo implements Parcelable {
    /**
     * Numeric id, kept apart from the string groupId.
     */
    public int id;
    public String groupId;//该群组id 存储
    public String groupName;
    public String description;
    public int maxUsers;
    public String owner;//群主
    public long gmtCreate;
    public String gmtModified;
    public boolean overt;
    public boolean allowinvites;
    public boolean membersOnly;

    /**
     * The patient and doctor fields below are written after the group fields, in the same order on
     * both sides.
     */
    public String patientImUserName;
    public String doctorImUserName;
    public String patientName;
    public String doctorName;
    public String patientAvatar;
    public String doctorAvatar;

    public ChatGroupVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.groupId);
        dest.writeString(this.groupName);
        dest.writeString(this.description);
        dest.writeInt(this.maxUsers);
        dest.writeString(this.owner);
        // gmtCreate is a long while gmtModified is a String, so one uses writeLong and the other
        // writeString.
        dest.writeLong(this.gmtCreate);
        dest.writeString(this.gmtModified);
        // Each boolean is written as a single byte, 1 or 0, and read back as true for any nonzero
        // byte.
        dest.writeByte(this.overt ? (byte) 1 : (byte) 0);
        dest.writeByte(this.allowinvites ? (byte) 1 : (byte) 0);
        dest.writeByte(this.membersOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.patientImUserName);
        dest.writeString(this.doctorImUserName);
        dest.writeString(this.patientName);
        dest.writeString(this.doctorName);
        dest.writeString(this.patientAvatar);
        dest.writeString(this.doctorAvatar);
    }

    /**
     * Mirrors writeToParcel field by field; if the order differs, values land in the wrong fields
     * or reads fail.
     */
    protected ChatGroupVo(Parcel in) {
        this.id = in.readInt();
        this.groupId = in.readString();
        this.groupName = in.readString();
        this.description = in.readString();
        this.maxUsers = in.readInt();
        this.owner = in.readString();
        this.gmtCreate = in.readLong();
        this.gmtModified = in.readString();
        this.overt = in.readByte() != 0;
        this.allowinvites = in.readByte() != 0;
        this.membersOnly = in.readByte() != 0;
        this.patientImUserName = in.readString();
        this.doctorImUserName = in.readString();
        this.patientName = in.readString();
        this.doctorName = in.readString();
        this.patientAvatar = in.readString();
        this.doctorAvatar = in.readString();
    }

    /**
     * Required by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ChatGroupVo> CREATOR = new Creator<ChatGroupVo>() {
        @Override
        public ChatGroupVo createFromParcel(Parcel source) {
            return new ChatGroupVo(source);
        }

        @Override
        public ChatGroupVo[] newArray(int size) {
            return new ChatGroupVo[size];
        }
    };
}
