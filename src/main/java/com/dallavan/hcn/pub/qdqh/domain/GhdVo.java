/*
 * Carries one registration slip's patient, department, doctor, schedule, fee and card fields
 * between Android components as a Parcelable. getTime and getSex turn raw fields into display
 * text. A Parcel is read back sequentially with no field names, so writeToParcel and the Parcel
 * constructor must use the same field order and matching calls. CREATOR rebuilds instances from
 * that stream.
 */
package com.dallavan.hcn.pub.qdqh.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.dallavan.baselib.util.DateUtil;

public class GhdVo implements Parcelable {
    public String patientName;
    public Integer patientSex;
    public Integer patientAge;
    public String patientCode;
    public String departmentCode;
    public String departmentName;
    public String doctorCode;
    public String doctorName;
    /**
     * 排班日期
     */
    public String scheduleDate;
    /**
     * 开始时间
     */
    public String beginTime;
    /**
     * 结束时间
     */
    public String endTime;
    public String commitTime;
    public String hospitalCode;
    public String hospitalName;
    public String doctorLevel;
    public String departmentLocation;
    public String regFee;
    /**
     * 支付金额
     */
    public String payAmount;
    public String serialNumber;
    public Integer patientMedicalCardType;
    public String patientMedicalCardNumber;

    /**
     * Formats beginTime and endTime, both expected as yyyy-MM-dd HH:mm:ss, into an HH:mm-HH:mm
     * range; 08:30:00 and 11:30:00 give 08:30-11:30.
     */
    public String getTime() {
        return DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                + "-" +
                DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    /**
     * Unboxes patientSex, so a null value throws NullPointerException. 1 gives male, and every
     * other value, such as 0 or 2, gives female.
     */
    public String getSex() {
        if (patientSex == 1) {
            return "男";
        }
        return "女";
    }

    public GhdVo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientName);
        // The Integer fields go through writeValue so a null survives the round trip; each must
        // pair with a readValue at the same position in the constructor.
        dest.writeValue(this.patientSex);
        dest.writeValue(this.patientAge);
        dest.writeString(this.patientCode);
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.commitTime);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.doctorLevel);
        dest.writeString(this.departmentLocation);
        dest.writeString(this.regFee);
        dest.writeString(this.payAmount);
        dest.writeString(this.serialNumber);
        dest.writeValue(this.patientMedicalCardType);
        dest.writeString(this.patientMedicalCardNumber);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods, or every later field is read wrongly.
     */
    protected GhdVo(Parcel in) {
        this.patientName = in.readString();
        this.patientSex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientAge = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientCode = in.readString();
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.scheduleDate = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.commitTime = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.doctorLevel = in.readString();
        this.departmentLocation = in.readString();
        this.regFee = in.readString();
        this.payAmount = in.readString();
        this.serialNumber = in.readString();
        this.patientMedicalCardType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientMedicalCardNumber = in.readString();
    }

    /**
     * Used by the framework to rebuild a GhdVo from a Parcel or to allocate a typed array.
     */
    public static final Creator<GhdVo> CREATOR = new Creator<GhdVo>() {
        @Override
        public GhdVo createFromParcel(Parcel source) {
            return new GhdVo(source);
        }

        @Override
        public GhdVo[] newArray(int size) {
            return new GhdVo[size];
        }
    };
}
