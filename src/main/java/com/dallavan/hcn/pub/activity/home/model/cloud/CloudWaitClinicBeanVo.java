/*
 * Describes a patient's clinic waiting entry: a current date, the appointment's date, time and
 * number, the consult's id, status and type, a current number, and the department, doctor and
 * person names. Fields are private with plain accessors on top of BaseVo, and nothing here relates
 * the fields to one another or checks them.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud;

import com.dallavan.hcn.pub.model.BaseVo;

public class CloudWaitClinicBeanVo extends BaseVo {
    /**
     * nowDate and appointmentDate are plain strings, so comparing them as dates needs parsing
     * outside this class.
     */
    private String nowDate;
    private String appointmentDate;
    /**
     * appointmentNumber, consultStatus and currentNumber are primitive ints that read 0 when
     * unset, so 0 cannot be told apart from a missing value.
     */
    private int appointmentNumber;
    private String appointmentTimes;
    private String consultId;
    private String consultMpiId;
    private int consultStatus;
    /**
     * consultType is a string while consultStatus is an int, so the two must be tested
     * differently: consultType with equals and consultStatus with ==.
     */
    private String consultType;
    private int currentNumber;
    private String deptName;
    private String doctorId;
    private String doctorName;
    private String personName;

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public int getAppointmentNumber() {
        return appointmentNumber;
    }

    public void setAppointmentNumber(int appointmentNumber) {
        this.appointmentNumber = appointmentNumber;
    }

    public String getAppointmentTimes() {
        return appointmentTimes;
    }

    public void setAppointmentTimes(String appointmentTimes) {
        this.appointmentTimes = appointmentTimes;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getConsultMpiId() {
        return consultMpiId;
    }

    public void setConsultMpiId(String consultMpiId) {
        this.consultMpiId = consultMpiId;
    }

    public int getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
    }

    public int getCurrentNumber() {
        return currentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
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

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }
}
