/*
 * Holds a consult's state: three remaining-seconds counters, creation time, id and a status code
 * string. It is parcelable. isUnStart, isInProgress and isEnd sort the status codes into groups,
 * and getconsultStatus maps each known code to a display label. Code "10" belongs to none of the
 * three groups, and a null or unknown status makes all three checks return false.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatInfoVo implements Parcelable {

    /**
     * Counters are plain longs copied through the Parcel as is; nothing here counts them down.
     */
    public long payRemainingSeconds;
    public long acceptRemainingSeconds;
    public long endRemainingSeconds;
    public String createTime;
    public String consultId;
    public String consultStatus;

    public boolean isUnStart() {
        // Code "21" is the only code in this group; a constant-first equals also handles a null
        // status.
        return "21".equals(consultStatus);
    }

    public boolean isInProgress() {
        // Codes "22", "23" and "24" count as in progress.
        return "22".equals(consultStatus) || "23".equals(consultStatus) || "24".equals(consultStatus);
    }

    public boolean isEnd() {
        // Codes "11" through "16" count as ended, even though their labels differ.
        return "11".equals(consultStatus) || "12".equals(consultStatus)
                || "13".equals(consultStatus) || "14".equals(consultStatus)
                || "15".equals(consultStatus) || "16".equals(consultStatus);
    }

    // 咨询状态对应的显示文字
    public String getconsultStatus() {
        String str = "";
        // A switch on a null String throws NullPointerException, so null is turned into "" first;
        // any code not listed, such as "", returns "".
        switch (consultStatus == null ? "" : consultStatus) {
            case "10":
                str = "待支付";
                break;
            // Codes "11" and "15" share one label, as do "13" and "16", so a label alone cannot be
            // turned back into a single code.
            case "11":
                str = "已结束";
                break;
            case "12":
                str = "已取消";
                break;
            case "13":
                str = "已退款";
                break;
            case "14":
                str = "已关闭";
                break;
            case "15":
                str = "已结束";
                break;
            case "16":
                str = "已退款";
                break;
            case "21":
                str = "待接诊";
                break;
            case "22":
                str = "进行中";
                break;
            case "23":
                str = "待下单";
                break;
            case "24":
                str = "已下单";
                break;
        }
        return str;
    }

    public ChatInfoVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three longs come first, then the three strings; the constructor reads them back in
        // this same order.
        dest.writeLong(this.payRemainingSeconds);
        dest.writeLong(this.acceptRemainingSeconds);
        dest.writeLong(this.endRemainingSeconds);
        dest.writeString(this.createTime);
        dest.writeString(this.consultId);
        dest.writeString(this.consultStatus);
    }

    protected ChatInfoVo(Parcel in) {
        this.payRemainingSeconds = in.readLong();
        this.acceptRemainingSeconds = in.readLong();
        this.endRemainingSeconds = in.readLong();
        this.createTime = in.readString();
        this.consultId = in.readString();
        this.consultStatus = in.readString();
    }

    public static final Creator<ChatInfoVo> CREATOR = new Creator<ChatInfoVo>() {
        @Override
        public ChatInfoVo createFromParcel(Parcel source) {
            return new ChatInfoVo(source);
        }

        @Override
        public ChatInfoVo[] newArray(int size) {
            return new ChatInfoVo[size];
        }
    };
}
