/*
 * Organization record holding two codes, a name and latitude/longitude, made Parcelable so it can
 * be written to and rebuilt from a Parcel. writeToParcel and the Parcel constructor handle the
 * fields in the same order: HospitalCode, OrgCode, OrgName, latitude, longitude. A Parcel is read
 * sequentially, so both sides must change together whenever a field is added or moved.
 */
package com.dallavan.dischargemedication.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrganizationInfoVo implements Parcelable {
    private String OrgCode;
    private String OrgName;
    private double latitude;
    private double longitude;

    private String HospitalCode;

    public String getHospitalCode() {
        return HospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        HospitalCode = hospitalCode;
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering only one side assigns values to
     * the wrong fields.
     */
    protected OrganizationInfoVo(Parcel in) {
        HospitalCode = in.readString();
        OrgCode = in.readString();
        OrgName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild one instance or allocate a typed array
     * from a Parcel.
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
        // 0 means no special objects such as file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // HospitalCode is written first even though it is declared after the other fields,
        // matching the constructor's read order.
        dest.writeString(HospitalCode);
        dest.writeString(OrgCode);
        dest.writeString(OrgName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
