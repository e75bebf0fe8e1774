/*
 * Represents one chat message record: id, sender, receiver, timestamp, chat type, direction and a
 * payload. It is parcelable, with the payload nested as its own Parcelable. getMsgType reads the
 * type of the payload's first body.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageVo implements Parcelable {

    public String msg_id;
    public String to;
    public long timestamp;
    public PlayLoadVo payload;
    public String from;
    public String chat_type;
    public String direction;

    /**
     * Returns null when there is no payload or the bodies list is null or empty; otherwise it
     * returns the type of the first body only, so the types of any later bodies are ignored.
     */
    public String getMsgType() {
        if (payload == null) {
            return null;
        }
        if (payload.bodies == null || payload.bodies.size() == 0) {
            return null;
        }
        return payload.bodies.get(0).type;
    }

    public MessageVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg_id);
        dest.writeString(this.to);
        dest.writeLong(this.timestamp);
        // The payload may be null; it is nested with writeParcelable and read back with
        // PlayLoadVo's class loader.
        dest.writeParcelable(this.payload, flags);
        dest.writeString(this.from);
        dest.writeString(this.chat_type);
        dest.writeString(this.direction);
    }

    /**
     * Reads in the same order as writeToParcel.
     */
    protected MessageVo(Parcel in) {
        this.msg_id = in.readString();
        this.to = in.readString();
        this.timestamp = in.readLong();
        this.payload = in.readParcelable(PlayLoadVo.class.getClassLoader());
        this.from = in.readString();
        this.chat_type = in.readString();
        this.direction = in.readString();
    }

    public static final Creator<MessageVo> CREATOR = new Creator<MessageVo>() {
        @Override
        public MessageVo createFromParcel(Parcel source) {
            return new MessageVo(source);
        }

        @Override
        public MessageVo[] newArray(int size) {
            return new MessageVo[size];
        }
    };
}
