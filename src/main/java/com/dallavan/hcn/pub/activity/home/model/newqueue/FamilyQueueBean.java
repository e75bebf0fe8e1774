/*
 * Holds one family member's queue status: patient and doctor, department name and location,
 * current and front numbers, wait figures, serial number, update time, remarks and tips. It only
 * stores and returns values and does no parsing or checks. Most fields are Strings, but avgTime is
 * a double and waitingNumber is an int, so code that compares or computes with the String figures
 * must parse them first.
 */
package com.dallavan.hcn.pub.activity.home.model.newqueue;

import com.dallavan.hcn.pub.model.BaseVo;

public class FamilyQueueBean  extends BaseVo{


    private String patientName;
    /**
     * A double that defaults to 0.0; nothing here converts it to or from the String expectTime.
     */
    private double avgTime;
    /**
     * Queue numbers are kept as Strings, so comparing them as text gives the wrong order. For
     * example, "10".compareTo("9") is negative although 10 follows 9.
     */
    private String currentNumber;
    private String departmentLocation;
    private String departmentName;
    private String doctorName;
    private String expectTime;
    private String frontNumber;
    private String guidanceInformation;//导诊信息
    private String patientMedicalCardNumber;
    /**
     * An int that reads 0 when it is never set.
     */
    private int patientMedicalCardType;
    /**
     * Kept as raw text; no date parsing happens here.
     */
    private String queuesUpdateTime;
    private String remarks;
    private String serialNumber;
    private String tips;
    /**
     * An int here, while ListQueuesBean stores its waitingNumber as a String.
     */
    private int waitingNumber;

    public double getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(double avgTime) {
        this.avgTime = avgTime;
    }

    public String getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(String currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getDepartmentLocation() {
        return departmentLocation;
    }

    public void setDepartmentLocation(String departmentLocation) {
        this.departmentLocation = departmentLocation;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getExpectTime() {
        return expectTime;
    }

    public void setExpectTime(String expectTime) {
        this.expectTime = expectTime;
    }

    public String getFrontNumber() {
        return frontNumber;
    }

    public void setFrontNumber(String frontNumber) {
        this.frontNumber = frontNumber;
    }

    public String getGuidanceInformation() {
        return guidanceInformation;
    }

    public void setGuidanceInformation(String guidanceInformation) {
        this.guidanceInformation = guidanceInformation;
    }

    public String getPatientMedicalCardNumber() {
        return patientMedicalCardNumber;
    }

    public void setPatientMedicalCardNumber(String patientMedicalCardNumber) {
        this.patientMedicalCardNumber = patientMedicalCardNumber;
    }

    public int getPatientMedicalCardType() {
        return patientMedicalCardType;
    }

    public void setPatientMedicalCardType(int patientMedicalCardType) {
        this.patientMedicalCardType = patientMedicalCardType;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getQueuesUpdateTime() {
        return queuesUpdateTime;
    }

    public void setQueuesUpdateTime(String queuesUpdateTime) {
        this.queuesUpdateTime = queuesUpdateTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getWaitingNumber() {
        return waitingNumber;
    }

    public void setWaitingNumber(int waitingNumber) {
        this.waitingNumber = waitingNumber;
    }
}
