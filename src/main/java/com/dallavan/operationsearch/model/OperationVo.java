/*
 * Holds one operation record as a flat set of public fields and lets it travel between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. CREATOR hands that constructor to the framework when a parcel is
 * unpacked. The no-argument constructor leaves every string null and status at 0, and callers fill
 * the public fields directly.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OperationVo implements Parcelable
{
	public String hospitalCode;//hospitalCode	医院代码
	public String hospitalName;//hospitalName	医院名称
	public String operationId;//operationId	手术ID
	public String patientCode;
	public String operationCode;//operationCode	手术编码
	public String operationName;//operationName	手术名称
	public String departmentCode;//departmentCode	开台科室代码
	public String departmentName;//departmentName 开台科室名称
	public int status;//status  状态代码
	public String statusStr;
	public String operatingRoom;//operatingRoom	手术间
	public String operativeTime;//operativeTime	手术开始时间
	public String operativePlace;//operativePlace	手术地点
	public String tableNumber;//tableNumber	台次号
	public String anestheticMethods;//anestheticMethods 麻醉方式
	public String surgeon;//surgeon	手术医生
	public String anesthesiologist;//anesthesiologist	麻醉医生
	public String nurse;//nurse	巡回护士
	public String considerations;//considerations	注意事项

	public OperationVo(){

	}

	/**
	 * Reads values by position, so adding, removing or reordering a field here without the same
	 * change in writeToParcel shifts every later value into the wrong field.
	 */
	protected OperationVo(Parcel in){
		hospitalCode = in.readString();
		hospitalName = in.readString();
		operationId = in.readString();
		patientCode = in.readString();
		operationCode = in.readString();
		operationName = in.readString();
		departmentCode = in.readString();
		departmentName = in.readString();
		// The only int slot, between departmentName and statusStr; reading it as a string would
		// misalign every field after it.
		status = in.readInt();
		statusStr = in.readString();
		operatingRoom = in.readString();
		operativeTime = in.readString();
		operativePlace = in.readString();
		tableNumber = in.readString();
		anestheticMethods = in.readString();
		surgeon = in.readString();
		anesthesiologist = in.readString();
		nurse = in.readString();
		considerations = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		// Null strings are written as null markers and come back as null from readString, so unset
		// fields survive the round trip.
		dest.writeString(hospitalCode);
		dest.writeString(hospitalName);
		dest.writeString(operationId);
		dest.writeString(patientCode);
		dest.writeString(operationCode);
		dest.writeString(operationName);
		dest.writeString(departmentCode);
		dest.writeString(departmentName);
		dest.writeInt(status);
		dest.writeString(statusStr);
		dest.writeString(operatingRoom);
		dest.writeString(operativeTime);
		dest.writeString(operativePlace);
		dest.writeString(tableNumber);
		dest.writeString(anestheticMethods);
		dest.writeString(surgeon);
		dest.writeString(anesthesiologist);
		dest.writeString(nurse);
		dest.writeString(considerations);
	}

	@Override
	public int describeContents(){
		// Zero because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild instances, so it must stay public,
	 * static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<OperationVo> CREATOR = new Parcelable.Creator<OperationVo>(){

		@Override
		public OperationVo createFromParcel(Parcel source){
			return new OperationVo(source);
		}

		@Override
		public OperationVo[] newArray(int size){
			return new OperationVo[size];
		}
	};
}
