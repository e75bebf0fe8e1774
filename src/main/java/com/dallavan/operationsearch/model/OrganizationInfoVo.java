/*
 * Carries a hospital organization's codes, name and coordinates in private fields behind getters
 * and setters, and makes them Parcelable so they can be passed between Android components.
 * OpSearchConfig stores one instance through setOrgInfoVo. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package com.dallavan.operationsearch.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrganizationInfoVo implements Parcelable
{
	private String HospitalCode;
	private String OrgCode;
	private String OrgName;
	private double latitude;

	public String getHospitalCode(){
		return HospitalCode;
	}

	public void setHospitalCode(String hospitalCode){
		HospitalCode = hospitalCode;
	}

	/**
	 * Declared below the accessors but still parcelled last, after latitude.
	 */
	private double longitude;

	/**
	 * Reads in write order: three strings, then latitude, then longitude. Coordinates that were
	 * never set travel as 0.0.
	 */
	protected OrganizationInfoVo(Parcel in){
		HospitalCode=in.readString();
		OrgCode = in.readString();
		OrgName = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeString(HospitalCode);
		dest.writeString(OrgCode);
		dest.writeString(OrgName);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public String getOrgCode(){
		return OrgCode;
	}

	public void setOrgCode(String orgCode){
		OrgCode = orgCode;
	}

	public String getOrgName(){
		return OrgName;
	}

	public void setOrgName(String orgName){
		OrgName = orgName;
	}

	public double getLatitude(){
		return latitude;
	}

	public void setLatitude(double latitude){
		this.latitude = latitude;
	}

	public double getLongitude(){
		return longitude;
	}

	public void setLongitude(double longitude){
		this.longitude = longitude;
	}

	public OrganizationInfoVo(){
	}

	@Override
	public int describeContents(){
		return 0;
	}

	public static final Creator<OrganizationInfoVo> CREATOR = new Creator<OrganizationInfoVo>(){

		@Override
		public OrganizationInfoVo createFromParcel(Parcel source){
			return new OrganizationInfoVo(source);
		}

		@Override
		public OrganizationInfoVo[] newArray(int size){
			return new OrganizationInfoVo[size];
		}
	};
}
