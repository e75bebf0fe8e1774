/*
 * Plain data holder for one hospital admission appointment as the appointment query returns it:
 * booking state, hospital and department, patient and contact, ward and dates, and the admission
 * certificate's fields. Every field is private with a getter and setter that pass the value
 * through unchanged; no setter validates a code or a date. The certificate fields share their
 * names with ElectronicResidentCardInfo.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 住院预约记录（hcn.hospitalAppointmentService.isExistAppointment）
 */
public class HospitalizationAppointmentInfo extends BaseVo {
    //预约记录ID，0 表示未预约
    private int recordId;
    //预约状态："01" 已预约，"02" 已确认，"03" 已取消
    private String status;
    //医院ID
    private String orgId;
    //入院科室
    private String deptName;
    //医院名称
    private String hospitalName;
    //住院人
    private String personName;
    //证件类型名称
    private String certificateTypeText;
    //证件号
    private String certificateNo;
    //住院人手机
    private String patientMobile;
    //联系人
    private String contacts;
    //联系人手机
    private String contactsPhone;
    //预约病房类型
    private String wardTypeName;
    //期望入院日期
    private String expectDate;
    //确认入院日期
    private String appointmentDate;
    //通知入住病区
    private String noticeWardName;
    //入院证编号
    private String hospitalProveCode;
    //开证日期
    private String proveDate;
    //入院科室编码
    private String deptCode;
    //开证医生
    private String doctorName;
    //开证医生编码
    private String doctorCode;
    //诊断
    private String diagnosis;
    //预约方式："01" 纸质入院证，"02" 电子入院证
    private String appointmentType;

    /**
     * Because recordId is a primitive int it is 0 until set, so an instance whose record ID was
     * never filled reads as not booked under the field's 0 rule.
     */
    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns the status code as a string, or null when absent; test it with equals against "01",
     * "02" or "03", as nothing limits it to those values.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    /**
     * Only the certificate type's display text is held here, not its code.
     */
    public String getCertificateTypeText() {
        return certificateTypeText;
    }

    public void setCertificateTypeText(String certificateTypeText) {
        this.certificateTypeText = certificateTypeText;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        this.contactsPhone = contactsPhone;
    }

    /**
     * The ward type arrives as its name only; the code form is kept in
     * HospitalizationAppointmentSubmitInfo.wardType.
     */
    public String getWardTypeName() {
        return wardTypeName;
    }

    public void setWardTypeName(String wardTypeName) {
        this.wardTypeName = wardTypeName;
    }

    /**
     * The expected date is the patient's wish; the confirmed date is held apart in appointmentDate
     * and may stay null while only expectDate is set.
     */
    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(String appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    /**
     * The notice ward is a name string only; no ward code field exists alongside it.
     */
    public String getNoticeWardName() {
        return noticeWardName;
    }

    public void setNoticeWardName(String noticeWardName) {
        this.noticeWardName = noticeWardName;
    }

    /**
     * From here down the fields repeat ElectronicResidentCardInfo's by name, so the two classes
     * carry the same certificate data.
     */
    public String getHospitalProveCode() {
        return hospitalProveCode;
    }

    public void setHospitalProveCode(String hospitalProveCode) {
        this.hospitalProveCode = hospitalProveCode;
    }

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
     * The appointment type is kept as the raw string; "01" and "02" are the only codes named, but
     * any value or null is stored as given.
     */
    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }
}
