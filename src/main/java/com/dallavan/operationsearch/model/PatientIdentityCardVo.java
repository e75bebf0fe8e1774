/*
 * Pairs a patient's identity card number with its card type and makes the pair Parcelable for
 * passing between Android components.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientIdentityCardVo implements Parcelable {
    public String patientIdentityCardNumber;
    public String patientIdentityCardType;

    public PatientIdentityCardVo(){

    }

    /**
     * Number is read before type, mirroring writeToParcel; changing the order on only one side
     * would swap the two values without any error.
     */
    protected PatientIdentityCardVo(Parcel in){
        patientIdentityCardNumber = in.readString();
        patientIdentityCardType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(patientIdentityCardNumber);
        dest.writeString(patientIdentityCardType);
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Framework entry point for unparcelling; newArray only sizes a typed array.
     */
    public static final Parcelable.Creator<PatientIdentityCardVo> CREATOR = new Parcelable.Creator<PatientIdentityCardVo>(){
        @Override
        public PatientIdentityCardVo createFromParcel(Parcel source){
            return new PatientIdentityCardVo(source);
        }

        @Override
        public PatientIdentityCardVo[] newArray(int size){
            return new PatientIdentityCardVo[size];
        }
    };
}
