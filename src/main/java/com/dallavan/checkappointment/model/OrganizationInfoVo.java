/*
 * Holds a medical institution's codes, name and latitude/longitude, with plain getters and
 * setters. It passes through Android's Parcel, where the Parcel constructor and writeToParcel read
 * and write the five fields in one fixed order.
 */
package com.dallavan.checkappointment.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 就诊机构信息
 */
public class OrganizationInfoVo implements Parcelable {

    //就诊机构编码
    private String HospitalCode;
    private String OrgCode;
    //就诊机构名称
    private String OrgName;
    //就诊机构地址坐标-纬度
    private double latitude;
    //就诊机构地址坐标-经度
    private double longitude;

    public String getHospitalCode() {
        return HospitalCode;
    }

    public void setHospitalCode(String HospitalCode) {
        this.HospitalCode = HospitalCode;
    }

    /**
     * Reads three strings and then two doubles. This must mirror writeToParcel exactly, because a
     * mismatch shifts every later value into the wrong field.
     */
    protected OrganizationInfoVo(Parcel in) {
        HospitalCode = in.readString();
        OrgCode = in.readString();
        OrgName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * The coordinates are written as raw doubles. An instance whose coordinates were never set
     * sends 0.0 for both latitude and longitude.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HospitalCode);
        dest.writeString(OrgCode);
        dest.writeString(OrgName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public String getOrgCode() {
        return OrgCode;
    }

    public void setOrgCode(String orgCode) {
        OrgCode = orgCode;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public OrganizationInfoVo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android recreate instances from a Parcel through the protected constructor, and size
     * typed arrays.
     */
    public static final Creator<OrganizationInfoVo> CREATOR = new Creator<OrganizationInfoVo>() {
        @Override
        public OrganizationInfoVo createFromParcel(Parcel in) {
            return new OrganizationInfoVo(in);
        }

        @Override
        public OrganizationInfoVo[] newArray(int size) {
            return new OrganizationInfoVo[size];
        }
    };
}
