/*
 * Plain data holder for an admission certificate: each private field has one getter and one setter
 * that store and return the value unchanged, with no parsing or checks. Its eight fields match by
 * name the certificate fields of HospitalizationAppointmentInfo and
 * HospitalizationAppointmentSubmitInfo, so the same certificate data can sit in any of the three.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 入院证（hcn.hospitalAppointmentService.getElectronicProof，或由纸质入院证填写）
 */
public class ElectronicResidentCardInfo extends BaseVo {
    //入院证编号
    private String hospitalProveCode;
    //开证日期
    private String proveDate;
    //入院科室编码
    private String deptCode;
    //入院科室
    private String deptName;
    //开证医生
    private String doctorName;
    //开证医生编码
    private String doctorCode;
    //诊断
    private String diagnosis;
    //预约方式："01" 纸质入院证，"02" 电子入院证
    private String appointmentType;

    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public void setHospitalProveCode(String hospitalProveCode) {
        this.hospitalProveCode = hospitalProveCode;
    }

    /**
     * The date stays the string as set; no format is parsed or enforced, so callers compare or
     * display it as text.
     */
    public String getProveDate() {
        return proveDate;
    }

    public void setProveDate(String proveDate) {
        this.proveDate = proveDate;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Returns the raw code, or null when unset; compare it with equals, since the setter accepts
     * any string, not only "01" or "02".
     */
    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }
}
