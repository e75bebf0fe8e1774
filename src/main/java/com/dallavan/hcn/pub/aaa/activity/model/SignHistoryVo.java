/*
 * Bean for one row of the signing history list, describing who signed, where they live, which
 * organization, team and doctor they signed with, for how long, when it was submitted and its
 * current state. Every field except lastmodifyDt is private with a getter and setter pair;
 * lastmodifyDt is a public field read directly. Codes such as status and migrationStatus are kept
 * as strings, so they are compared by text rather than as numbers.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 一条签约记录（签约记录列表）：签约居民、地址、机构/团队/医生、签约周期、提交时间与状态。
 * status：1x 签约（12 已取消 13 已签约 14 未通过 15 已过期 16 即将过期），2x 支付，3x 解约，4x 续约；
 * migrationStatus 为 "1" 时表示已迁移。
 */
public class SignHistoryVo extends BaseVo {

    /**
     * The application id is an int here, while SignInfo keeps it as a String, so moving an id
     * between the two needs a conversion.
     */
    private int applyId;
    private String mpiId;
    private String personName;
    private String idType;
    private String idOrNo;
    private String avatar;
    /**
     * The address arrives split into province, city, district, street and a detail line; nothing
     * here joins them, so a screen showing the full address must build it from these parts.
     */
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    private String orgId;
    private String orgName;
    private String teamId;
    private String teamName;
    private String doctorId;
    private String doctorName;
    /**
     * The underscored name carries into its accessors getDoc_type and setDoc_type, unlike the
     * docType spelling used by the other doctor models.
     */
    private String doc_type;
    private String signCycle;
    private String applyDt;
    /**
     * A string code such as "13", so checks must use equals on the text; a null status matches
     * none of the codes.
     */
    private String status;
    /**
     * Also a string, so a migrated check is "1".equals(migrationStatus), which stays false when
     * the field is null.
     */
    private String migrationStatus;
    /** 最后修改时间，旧版列表显示为提交时间 */
    public String lastmodifyDt;

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdOrNo() {
        return idOrNo;
    }

    public void setIdOrNo(String idOrNo) {
        this.idOrNo = idOrNo;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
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

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMigrationStatus() {
        return migrationStatus;
    }

    public void setMigrationStatus(String migrationStatus) {
        this.migrationStatus = migrationStatus;
    }
}
