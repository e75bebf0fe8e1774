/*
 * Holds one hospital-stay record as public fields and lets Android pass it between components by
 * flattening it into a Parcel. writeToParcel writes all seventeen fields in declaration order. The
 * protected Parcel constructor, reached through CREATOR, reads them back in exactly that order, so
 * the two lists must always be edited together. Money amounts are doubles and dates are plain
 * strings, and nothing here parses or checks them.
 */
package com.dallavan.blfy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 住院记录实体类
 *
 */
public class BlfyInHospRecordVo implements Parcelable {

    public String hospitalCode;                     //院区代码
    public String hospitalName;                     //院区名称
    public double selfFee;                          //自费
    public double medicalExpensesCost;              //医疗费用
    public String inHospitalRecordNumber;           //住院编号
    public String inHospitalRecordCode;             //住院流水号
    public String departmentName;                   //科室名称
    public String bedNumber;                        //床位号
    public int status;                              //状态
    public String inDate;                           //入院日期
    public String outDate;                          //出院日期
    public double totalFee;                         //总费用
    public double balance;                          //余额
    public String otherDescription;                 //其他描述
    public String patientName;                      //姓名
    public String organizationName;                 //机构名称
    public double totalBalance;                     //总余额

    /**
     * Leaves every string null and every number 0, so a record parcelled straight away round-trips
     * as nulls and zeros.
     */
    public BlfyInHospRecordVo() {

    }


    /**
     * A Parcel has no field tags; each value is simply appended, so the sequence of typed write
     * calls is the format. Changing one call's type or position shifts every later read in the
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.hospitalCode);
        dest.writeString(this.hospitalName);
        dest.writeDouble(this.selfFee);
        dest.writeDouble(this.medicalExpensesCost);
        dest.writeString(this.inHospitalRecordNumber);
        dest.writeString(this.inHospitalRecordCode);
        dest.writeString(this.departmentName);
        dest.writeString(this.bedNumber);
        dest.writeInt(this.status);
        dest.writeString(this.inDate);
        dest.writeString(this.outDate);
        dest.writeDouble(this.totalFee);
        dest.writeDouble(this.balance);
        dest.writeString(this.otherDescription);
        dest.writeString(this.patientName);
        dest.writeString(this.organizationName);
        dest.writeDouble(this.totalBalance);
    }

    /**
     * Reads in the same sequence writeToParcel wrote. A field added to one side but not the other
     * makes every following field come back wrong.
     */
    protected BlfyInHospRecordVo(Parcel in) {
        this.hospitalCode = in.readString();
        this.hospitalName = in.readString();
        this.selfFee = in.readDouble();
        this.medicalExpensesCost = in.readDouble();
        this.inHospitalRecordNumber = in.readString();
        this.inHospitalRecordCode = in.readString();
        this.departmentName = in.readString();
        this.bedNumber = in.readString();
        this.status = in.readInt();
        this.inDate = in.readString();
        this.outDate = in.readString();
        this.totalFee = in.readDouble();
        this.balance = in.readDouble();
        this.otherDescription = in.readString();
        this.patientName = in.readString();
        this.organizationName = in.readString();
        this.totalBalance = in.readDouble();
    }

    /**
     * Android finds this public static field by name when it unmarshals the class. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<BlfyInHospRecordVo> CREATOR = new Parcelable.Creator<BlfyInHospRecordVo>() {
        @Override
        public BlfyInHospRecordVo createFromParcel(Parcel source) {
            return new BlfyInHospRecordVo(source);
        }

        @Override
        public BlfyInHospRecordVo[] newArray(int size) {
            return new BlfyInHospRecordVo[size];
        }
    };


    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
