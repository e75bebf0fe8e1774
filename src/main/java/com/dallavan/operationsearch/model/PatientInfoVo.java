/*
 * Describes a patient with an mpiId, a name, an identity card type and number, and a string of
 * record codes, all in private fields with plain getters and setters. OpSearchConfig holds one
 * instance through setPatientInfoVo. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientInfoVo implements Parcelable
{
	private String mpiId;
	private String patientName; //患者姓名
	private String patientIdCardType; //patientIdCardType	证件类型
	private String patientIdCardNumber; //patientIdCardNumber	证件号码
	/**
	 * Held and parcelled as a single string; nothing in this class splits it.
	 */
	private String patientCodeList; //patientCodeList	病历号列表 以,分割

	public String getMpiId(){
		return mpiId;
	}

	public void setMpiId(String mpiId){
		this.mpiId = mpiId;
	}

	public PatientInfoVo(){
	}

	public String getPatientName(){
		return patientName;
	}

	public void setPatientName(String patientName){
		this.patientName = patientName;
	}

	public String getPatientIdCardType(){
		return patientIdCardType;
	}

	public void setPatientIdCardType(String patientIdCardType){
		this.patientIdCardType = patientIdCardType;
	}

	public String getPatientIdCardNumber(){
		return patientIdCardNumber;
	}

	public void setPatientIdCardNumber(String patientIdCardNumber){
		this.patientIdCardNumber = patientIdCardNumber;
	}

	public String getPatientCodeList(){
		return patientCodeList;
	}

	public void setPatientCodeList(String patientCodeList){
		this.patientCodeList = patientCodeList;
	}

	/**
	 * Order is mpiId, name, card type, card number, then code list. Any change here must be
	 * mirrored in writeToParcel.
	 */
	protected PatientInfoVo(Parcel in){
		mpiId = in.readString();
		patientName = in.readString();
		patientIdCardType = in.readString();
		patientIdCardNumber = in.readString();
		patientCodeList = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(mpiId);
		dest.writeString(patientName);
		dest.writeString(patientIdCardType);
		dest.writeString(patientIdCardNumber);
		dest.writeString(patientCodeList);
	}

	@Override
	public int describeContents(){
		return 0;
	}

	/**
	 * Required by Android to recreate the object from a Parcel; each call builds a fresh instance
	 * through the protected constructor.
	 */
	public static final Parcelable.Creator<PatientInfoVo> CREATOR = new Parcelable.Creator<PatientInfoVo>(){

		@Override
		public PatientInfoVo createFromParcel(Parcel source){
			return new PatientInfoVo(source);
		}

		@Override
		public PatientInfoVo[] newArray(int size){
			return new PatientInfoVo[size];
		}
	};
}
