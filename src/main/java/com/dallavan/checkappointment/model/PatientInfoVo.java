package com.dallavan.checkappointment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel read and write orders are both mpiId, patientName, patientIdCardType,
 * patientIdCardNumber, patientCode, patientMedicalCardType, patientMedicalCardNumber; this differs
 * from the field declaration order.
 */
public class PatientInfoVo implements Parcelable {
    private String mpiId;
    private String patientCode;
    private String patientName;
    private int patientIdCardType;
    private String patientIdCardNumber;
    private int patientMedicalCardType;
    private String patientMedicalCardNumber;

    /**
     * The order here must match writeToParcel exactly. Swapping a string and an int read would
     * shift every following value, because Parcel reads sequentially without field names.
     */
    protected PatientInfoVo(Parcel in) {
        mpiId = in.readString();
        patientName = in.readString();
        patientIdCardType = in.readInt();
        patientIdCardNumber = in.readString();
        patientCode = in.readString();
        patientMedicalCardType = in.readInt();
        patientMedicalCardNumber = in.readString();
    }

    public static final Creator<PatientInfoVo> CREATOR = new Creator<PatientInfoVo>() {
        @Override
        public PatientInfoVo createFromParcel(Parcel in) {
            return new PatientInfoVo(in);
        }

        @Override
        public PatientInfoVo[] newArray(int size) {
            return new PatientInfoVo[size];
        }
    };

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    /**
     * No-arg constructor for callers that fill fields through setters; the int card types default
     * to 0.
     */
    public PatientInfoVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // patientCode is written after the ID card number, not after mpiId, to match the read
        // order in the Parcel constructor.
        dest.writeString(mpiId);
        dest.writeString(patientName);
        dest.writeInt(patientIdCardType);
        dest.writeString(patientIdCardNumber);
        dest.writeString(patientCode);
        dest.writeInt(patientMedicalCardType);
        dest.writeString(patientMedicalCardNumber);
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPatientIdCardType() {
        return patientIdCardType;
    }

    public void setPatientIdCardType(int patientIdCardType) {
        this.patientIdCardType = patientIdCardType;
    }

    public String getPatientIdCardNumber() {
        return patientIdCardNumber;
    }

    public void setPatientIdCardNumber(String patientIdCardNumber) {
        this.patientIdCardNumber = patientIdCardNumber;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public int getPatientMedicalCardType() {
        return patientMedicalCardType;
    }

    public void setPatientMedicalCardType(int patientMedicalCardType) {
        this.patientMedicalCardType = patientMedicalCardType;
    }

    public String getPatientMedicalCardNumber() {
        return patientMedicalCardNumber;
    }

    public void setPatientMedicalCardNumber(String patientMedicalCardNumber) {
        this.patientMedicalCardNumber = patientMedicalCardNumber;
    }
}
