/*
 * Carries one check appointment between screens as a Parcelable: the Parcel constructor and
 * writeToParcel move the same fifteen fields in the same order, and CREATOR rebuilds instances on
 * the receiving side. The remaining members are plain accessors with no validation, so the strings
 * and the remaining-seconds Long may be null and the ints may be zero.
 */
package com.dallavan.checkappointment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条检查预约：申请单号、检查项目、预约时段与时间、地点、注意事项；
 * signInSign 1 已签到，feeStatus 0 未支付 1 已支付，automaticCancellationRemainingSeconds 为未支付自动取消前剩余秒数
 */
public class PatientAppointmentVo implements Parcelable {
    private String appointmentRecordId;
    private String checkRequestNumber;
    private String patientName;
    private String patientSex;
    private String patientAge;
    private String checkItemName;
    private String checkItemCode;
    private String timePeriod;
    private String appointmentDateTime;
    private String checkAddress;
    private String mattersNeedingAttention;
    private int signInSign;
    private int feeStatus;
    /**
     * Boxed Long so that an absent countdown can stay null, which is why it travels through
     * writeValue/readValue rather than writeLong/readLong.
     */
    private Long automaticCancellationRemainingSeconds;
    /**
     * Written last and read last; any new field must go at the same position in both writeToParcel
     * and the Parcel constructor.
     */
    private int patientType;

    /**
     * Empty constructor for callers that fill the object through setters.
     */
    public PatientAppointmentVo() {
    }

    /**
     * Reads fields strictly in the order writeToParcel wrote them; a Parcel has no field names, so
     * swapping two reads of the same type would silently put, for example, patientSex into
     * patientName.
     */
    protected PatientAppointmentVo(Parcel in) {
        appointmentRecordId = in.readString();
        checkRequestNumber = in.readString();
        patientName = in.readString();
        patientSex = in.readString();
        patientAge = in.readString();
        checkItemName = in.readString();
        checkItemCode = in.readString();
        timePeriod = in.readString();
        appointmentDateTime = in.readString();
        checkAddress = in.readString();
        mattersNeedingAttention = in.readString();
        signInSign = in.readInt();
        feeStatus = in.readInt();
        // readValue returns null when null was written, matching writeValue on the other side; the
        // class loader lets it rebuild the Long.
        automaticCancellationRemainingSeconds = (Long) in.readValue(Long.class.getClassLoader());
        patientType = in.readInt();
    }

    /**
     * The order here is the wire format the Parcel constructor expects: eleven strings, two ints,
     * the nullable Long, then patientType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appointmentRecordId);
        dest.writeString(checkRequestNumber);
        dest.writeString(patientName);
        dest.writeString(patientSex);
        dest.writeString(patientAge);
        dest.writeString(checkItemName);
        dest.writeString(checkItemCode);
        dest.writeString(timePeriod);
        dest.writeString(appointmentDateTime);
        dest.writeString(checkAddress);
        dest.writeString(mattersNeedingAttention);
        dest.writeInt(signInSign);
        dest.writeInt(feeStatus);
        dest.writeValue(automaticCancellationRemainingSeconds);
        dest.writeInt(patientType);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and Intent extras find the factory through this public static field named CREATOR, so
     * the name and modifiers must stay as they are.
     */
    public static final Creator<PatientAppointmentVo> CREATOR = new Creator<PatientAppointmentVo>() {
        @Override
        public PatientAppointmentVo createFromParcel(Parcel in) {
            return new PatientAppointmentVo(in);
        }

        @Override
        public PatientAppointmentVo[] newArray(int size) {
            return new PatientAppointmentVo[size];
        }
    };

    public String getAppointmentRecordId() {
        return appointmentRecordId;
    }

    public void setAppointmentRecordId(String appointmentRecordId) {
        this.appointmentRecordId = appointmentRecordId;
    }

    public String getCheckRequestNumber() {
        return checkRequestNumber;
    }

    public void setCheckRequestNumber(String checkRequestNumber) {
        this.checkRequestNumber = checkRequestNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public void setPatientSex(String patientSex) {
        this.patientSex = patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public String getCheckItemName() {
        return checkItemName;
    }

    public void setCheckItemName(String checkItemName) {
        this.checkItemName = checkItemName;
    }

    public String getCheckItemCode() {
        return checkItemCode;
    }

    public void setCheckItemCode(String checkItemCode) {
        this.checkItemCode = checkItemCode;
    }

    public String getTimePeriod() {
        return timePeriod;
    }

    public void setTimePeriod(String timePeriod) {
        this.timePeriod = timePeriod;
    }

    public String getAppointmentDateTime() {
        return appointmentDateTime;
    }

    public void setAppointmentDateTime(String appointmentDateTime) {
        this.appointmentDateTime = appointmentDateTime;
    }

    public String getCheckAddress() {
        return checkAddress;
    }

    public void setCheckAddress(String checkAddress) {
        this.checkAddress = checkAddress;
    }

    public String getMattersNeedingAttention() {
        return mattersNeedingAttention;
    }

    public void setMattersNeedingAttention(String mattersNeedingAttention) {
        this.mattersNeedingAttention = mattersNeedingAttention;
    }

    public int getSignInSign() {
        return signInSign;
    }

    public void setSignInSign(int signInSign) {
        this.signInSign = signInSign;
    }

    public int getFeeStatus() {
        return feeStatus;
    }

    public void setFeeStatus(int feeStatus) {
        this.feeStatus = feeStatus;
    }

    /**
     * May return null; unboxing the result into a long without a null check throws
     * NullPointerException.
     */
    public Long getAutomaticCancellationRemainingSeconds() {
        return automaticCancellationRemainingSeconds;
    }

    public void setAutomaticCancellationRemainingSeconds(Long automaticCancellationRemainingSeconds) {
        this.automaticCancellationRemainingSeconds = automaticCancellationRemainingSeconds;
    }

    public int getPatientType() {
        return patientType;
    }

    public void setPatientType(int patientType) {
        this.patientType = patientType;
    }
}
