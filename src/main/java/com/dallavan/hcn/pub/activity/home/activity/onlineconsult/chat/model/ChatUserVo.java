/*
 * Represents a chat user record: ids, login name, nickname, type, timestamps, an activated flag
 * and an avatar. It is parcelable. HuanXinHelper's profile provider reads avatar and nickName from
 * copies cached by username, and its message filter matches userName against visibility lists. The
 * write method and the Parcel constructor keep one shared field order.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * DESC：接口格式定为 用户
 */

public class ChatUserVo implements Parcelable {

    public int id;
    public String userId;
    /**
     * Matched against a message's ext visibility list in HuanXinHelper.
     */
    public String userName;
    public String password;
    public String nickName;
    public String type;
    /**
     * Four long timestamps are kept: gmtModified, gmtCreate, created and modified, each parceled
     * separately.
     */
    public long gmtModified;
    public long gmtCreate;
    public boolean activated;
    public String avatar;
    public long created;
    public long modified;

    public ChatUserVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.password);
        dest.writeString(this.nickName);
        dest.writeString(this.type);
        dest.writeLong(this.gmtModified);
        dest.writeLong(this.gmtCreate);
        // The boolean is stored as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte(this.activated ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatar);
        dest.writeLong(this.created);
        dest.writeLong(this.modified);
    }

    /**
     * Reads the fields in writeToParcel's order; the id int comes first and modified is read last.
     */
    protected ChatUserVo(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readString();
        this.userName = in.readString();
        this.password = in.readString();
        this.nickName = in.readString();
        this.type = in.readString();
        this.gmtModified = in.readLong();
        this.gmtCreate = in.readLong();
        this.activated = in.readByte() != 0;
        this.avatar = in.readString();
        this.created = in.readLong();
        this.modified = in.readLong();
    }

    /**
     * Android uses this Creator to rebuild users from a Parcel.
     */
    public static final Creator<ChatUserVo> CREATOR = new Creator<ChatUserVo>() {
        @Override
        public ChatUserVo createFromParcel(Parcel source) {
            return new ChatUserVo(source);
        }

        @Override
        public ChatUserVo[] newArray(int size) {
            return new ChatUserVo[size];
        }
    };
}
