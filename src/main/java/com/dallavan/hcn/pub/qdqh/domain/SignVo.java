/*
 * Holds one sign-in order's department, doctor, schedule, payment and patient fields and moves
 * them between components as a Parcelable. The public helpers derive display strings:
 * getNameCardStr joins a shortened patient name with the card number, getPayStatusStr and
 * showSignBtn read payStatus, and getDiagnoseTime combines the schedule date with a start-end time
 * range. writeToParcel and the Parcel constructor must keep the same field order, because the
 * stream carries no field names.
 */
package com.dallavan.hcn.pub.qdqh.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dallavan.baselib.util.DateUtil;

public class SignVo implements Parcelable {
    public String departmentCode;
    public String departmentName;
    public String doctorCode;
    public String doctorName;
    /**挂号时间
     */
    public String scheduleDate;
    /**就诊开始时间
     */
    public String beginTime;
    /**
     * 就诊结束时间
     */
    public String endTime;
    public String hisOrderNumber;
    /**订单状态
     */
    public Integer orderStatus;
    /**
     * 1 已支付
     * 2 未支付
     * 3 已挂账
     */
    public Integer payStatus;
    public String commitTime;
    public String hospitalCode;
    public String hospitalName;
    public String doctorLevel;
    public String outOrderNumber;
    public String patientName;
    public String patientCode;
    /**
     * 挂号费用
     */
    public String regFee;
    public String accountBalance;
    public String patientMedicalCardNumber;
    public String patientMedicalCardType;
    public String mobile;

    /**
     * Unboxes payStatus, so null throws NullPointerException. It returns true only for 2, the
     * unpaid code listed on the field.
     */
    public boolean showSignBtn(){
        return payStatus == 2;
    }

    /**
     * Returns an empty string for a null or empty name. Names longer than five characters are cut
     * to the first four plus "...", so a six-character name shows four characters and an ellipsis,
     * while a five-character name is shown whole.
     */
    private String getPatientName(){
        if (TextUtils.isEmpty(patientName)){
            return "";
        }
        if (patientName.length() > 5){
            return patientName.substring(0, 4) + "...";
        }
        return patientName;
    }

    /**
     * A missing card number is replaced by the no-card label inside the parentheses; otherwise the
     * number itself is shown there.
     */
    public String getNameCardStr(){
        if (TextUtils.isEmpty(patientMedicalCardNumber)){
            return getPatientName()+ "(未办卡)";
        }
        return getPatientName() + "(" + patientMedicalCardNumber +")";
    }

    public String getPayStatusStr(){
        // Switching on a null payStatus throws NullPointerException, and codes outside 1 to 3
        // return an empty string.
        switch (payStatus){
            case 1:
                return "已支付";
            case 2:
                return "未支付";
            case 3:
                return "已挂账";
        }
        return "";
    }

    /**
     * scheduleDate must have at least 10 characters or substring throws. The result is those 10
     * characters, two spaces, then the HH:mm range, so begin 08:30:00 and end 11:30:00 end with
     * 08:30-11:30.
     */
    public String getDiagnoseTime(){
        return scheduleDate.substring(0, 10) + "  "
                + DateUtil.formatDateStr(beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                + "-"
                + DateUtil.formatDateStr(endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
    }

    public SignVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.departmentCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.doctorCode);
        dest.writeString(this.doctorName);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
        dest.writeString(this.hisOrderNumber);
        // orderStatus and payStatus use writeValue so nulls survive. patientMedicalCardType is a
        // String here and goes through writeString.
        dest.writeValue(this.orderStatus);
        dest.writeValue(this.payStatus);
        dest.writeString(this.commitTime);
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeString(this.doctorLevel);
        dest.writeString(this.outOrderNumber);
        dest.writeString(this.patientName);
        dest.writeString(this.patientCode);
        dest.writeString(this.regFee);
        dest.writeString(this.accountBalance);
        dest.writeString(this.patientMedicalCardNumber);
        dest.writeString(this.patientMedicalCardType);
        dest.writeString(this.mobile);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any new field must take the
     * same position in both methods.
     */
    protected SignVo(Parcel in) {
        this.departmentCode = in.readString();
        this.departmentName = in.readString();
        this.doctorCode = in.readString();
        this.doctorName = in.readString();
        this.scheduleDate = in.readString();
        this.beginTime = in.readString();
        this.endTime = in.readString();
        this.hisOrderNumber = in.readString();
        this.orderStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.payStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.commitTime = in.readString();
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.doctorLevel = in.readString();
        this.outOrderNumber = in.readString();
        this.patientName = in.readString();
        this.patientCode = in.readString();
        this.regFee = in.readString();
        this.accountBalance = in.readString();
        this.patientMedicalCardNumber = in.readString();
        this.patientMedicalCardType = in.readString();
        this.mobile = in.readString();
    }

    /**
     * Used by the framework to rebuild a SignVo from a Parcel or to allocate a typed array.
     */
    public static final Creator<SignVo> CREATOR = new Creator<SignVo>() {
        @Override
        public SignVo createFromParcel(Parcel source) {
            return new SignVo(source);
        }

        @Override
        public SignVo[] newArray(int size) {
            return new SignVo[size];
        }
    };
}
