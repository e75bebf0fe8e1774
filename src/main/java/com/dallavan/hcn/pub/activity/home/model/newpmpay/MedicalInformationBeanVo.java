/*
 * Describes one medical visit awaiting payment: department, doctor, emergency and identification
 * numbers, dates, remark, pharmacy id, total cost, a countdown, one FeeRecordBeanVo and a list of
 * MergingItemsBeanVo groups. Two flags carry selection and payment state: the public isCheck
 * field, false on construction and read and written directly, and whetherpay, which starts true
 * and changes only through setWhetherpay. Nothing here recomputes totalCost from mergingItems or
 * updates countDown, so both stay at whatever value was last set.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class MedicalInformationBeanVo extends BaseVo {

    private String deptId;
    private String departmentName;
    private String doctorId;
    private String doctorName;
    private String emergencyNumber;
    /**
     * A single nested record, null until setFeeRecord is called.
     */
    private FeeRecordBeanVo feeRecord;
    private String identificationNumber;
    private String medicalDate;
    private String medicalRemark;
    private String pharmacyId;
    /**
     * A double set from outside; it is not derived from mergingItems or feeRecord.
     */
    private double totalCost;
    /**
     * Stored as an int; nothing in this class decrements it, so any ticking must call
     * setCountDown.
     */
    private int countDown;
    /**
     * Null until setMergingItems is called; the getter returns this same list reference.
     */
    private List<MergingItemsBeanVo> mergingItems;
    /**
     * Public selection flag with no accessor, false on construction.
     */
    public boolean isCheck;
    /**
     * The initializer makes this true for any instance built through the constructor, and it stays
     * true until setWhetherpay(false) is called.
     */
    private boolean whetherpay = true;

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    public FeeRecordBeanVo getFeeRecord() {
        return feeRecord;
    }

    public void setFeeRecord(FeeRecordBeanVo feeRecord) {
        this.feeRecord = feeRecord;
    }

    public String getIdentificationNumber() {
        return identificationNumber;
    }

    public void setIdentificationNumber(String identificationNumber) {
        this.identificationNumber = identificationNumber;
    }

    public String getMedicalDate() {
        return medicalDate;
    }

    public void setMedicalDate(String medicalDate) {
        this.medicalDate = medicalDate;
    }

    public String getMedicalRemark() {
        return medicalRemark;
    }

    public void setMedicalRemark(String medicalRemark) {
        this.medicalRemark = medicalRemark;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    /**
     * A boolean getter using the is prefix, so the property it exposes is named whetherpay.
     */
    public boolean isWhetherpay() {
        return whetherpay;
    }

    public void setWhetherpay(boolean whetherpay) {
        this.whetherpay = whetherpay;
    }

    public List<MergingItemsBeanVo> getMergingItems() {
        return mergingItems;
    }

    public void setMergingItems(List<MergingItemsBeanVo> mergingItems) {
        this.mergingItems = mergingItems;
    }
}
