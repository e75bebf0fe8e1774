/*
 * Describes a prescription card shared in the chat, which ExtMsgVo parses from JSON when
 * contentType is 3 and which passes between components as a Parcelable. The constructor reads the
 * eight strings and the id list in the order writeToParcel writes them.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ext;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ExtChufangVo implements Parcelable {

    public String consultId;

    public String createDate;
    public String expirationDate;//过期时间
    public String orderStatus;//处方单状态
    public String patientMpiId;//患者ID
    public String personName;
    public String queryType;
    public String type;//处方类型

    public List<String> prescribeIdList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.consultId);
        dest.writeString(this.createDate);
        dest.writeString(this.expirationDate);
        dest.writeString(this.orderStatus);
        dest.writeString(this.patientMpiId);
        dest.writeString(this.personName);
        dest.writeString(this.queryType);
        dest.writeString(this.type);
        // writeList stores a count and then a type-tagged value for each entry, and it stores a
        // null list with a count of -1.
        dest.writeList(this.prescribeIdList);
    }

    public ExtChufangVo() {
    }

    protected ExtChufangVo(Parcel in) {
        this.consultId = in.readString();
        this.createDate = in.readString();
        this.expirationDate = in.readString();
        this.orderStatus = in.readString();
        this.patientMpiId = in.readString();
        this.personName = in.readString();
        this.queryType = in.readString();
        this.type = in.readString();
        // The list is created before reading because readList appends into an existing list. When
        // the count was -1 nothing is added, so a null list comes back as an empty one.
        this.prescribeIdList = new ArrayList<String>();
        in.readList(this.prescribeIdList, String.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExtChufangVo> CREATOR = new Parcelable.Creator<ExtChufangVo>() {
        @Override
        public ExtChufangVo createFromParcel(Parcel source) {
            return new ExtChufangVo(source);
        }

        @Override
        public ExtChufangVo[] newArray(int size) {
            return new ExtChufangVo[size];
        }
    };
}
