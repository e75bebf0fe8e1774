/*
 * Plain data holder for an admission appointment request as it is built up and sent: the hospital
 * and department, the patient's certificate and phone, the contact and relation, the admission
 * certificate's fields, the chosen ward type, expected date and uploaded photo's file ID. Fields
 * are private with pass-through getters and setters and no checks. The exception is person, a
 * public field with no accessor that stays null until assigned. The certificate fields reuse the
 * names of ElectronicResidentCardInfo.
 */
package com.dallavan.hcn.pub.hospitalization.domain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 住院预约提交信息：确认信息页填写，提交页补上病房类型、日期和照片后提交
 */
public class HospitalizationAppointmentSubmitInfo extends BaseVo {
    //预约记录ID
    private int recordId;
    /**
     * The hospital is identified by hospitalCode here, while the appointment record holds orgId;
     * this class maps nothing between the two.
     */
    private String hospitalCode;
    private String hospitalName;
    /**
     * certificateType holds a code; its display text is not kept in this class.
     */
    private String certificateType;
    private String certificateNo;
    private String deptCode;
    private String deptName;
    private String patientMobile;
    //联系人
    private String contacts;
    //联系人手机
    private String contactsPhone;
    //与住院人关系
    private String relation;
    //入院证编号
    private String hospitalProveCode;
    /**
     * proveDate is kept as a plain string, so no date format is checked or converted.
     */
    private String proveDate;
    private String doctorName;
    private String doctorCode;
    private int age;
    private String appointmentType;
    private String diagnosis;
    //病房类型："01" 单人间，"02" 普通间，"03" VIP房
    private String wardType;
    /**
     * wardTypeName is separate from wardType; setting one never updates the other, so both must be
     * set together to keep code and label in step.
     */
    private String wardTypeName;
    //期望入院日期
    private String expectDate;
    //入院证照片上传后的文件ID
    private String fileId;
    //住院人信息，提交时写入
    public HospitalizationAppointmentUserInfo person;

    /**
     * recordId and age are primitive ints, so both read 0 until set; null cannot signal a missing
     * value for them.
     */
    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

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

    /**
     * Age is a plain int with no range check; 0 is both the default and a storable value.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(String appointmentType) {
        this.appointmentType = appointmentType;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Returns the ward code as set, or null; any string is accepted, not only "01", "02" or "03".
     */
    public String getWardType() {
        return wardType;
    }

    public void setWardType(String wardType) {
        this.wardType = wardType;
    }

    public String getWardTypeName() {
        return wardTypeName;
    }

    public void setWardTypeName(String wardTypeName) {
        this.wardTypeName = wardTypeName;
    }

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    /**
     * Null until an upload's file ID is set; nothing here checks that the ID refers to an existing
     * file.
     */
    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }
}
