/*
 * Bean for the signing application being built up, carried inside SignApplyVo from screen to
 * screen; each step sets the fields it knows, such as the resident's id and phone, the chosen
 * organization, team and doctor, and the cycle and tenant. Apart from plain accessors,
 * getApplyIdLong turns the string id into a number.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 一次签约申请（SignApplyVo.signApply）：申请编号与时间、签约居民及电话、人群分类、
 * 机构/团队/医生、协议、签约周期（年）、支付方式（1 到医支付 2 在线支付）与状态。
 */
public class SignInfo extends BaseVo {

    private String applyId;
    private String applyDt;
    private String applyUser;
    private String mpiId;
    /**
     * The choose-resident screen copies the member's phone number into both phoneNo and tel, so
     * after that step the two hold the same value.
     */
    private String phoneNo;
    private String tel;
    private String socialSecurityNo;
    private String personGroup;
    /**
     * Set by the choose-resident screen each time it opens, overwriting any value brought in with
     * the application.
     */
    private String tenantId;
    /**
     * In the scanned-code flow these take the team leader's organization (leaderOrgId,
     * leaderOrgName), not the team's own orgId, while doctorId and doctorName take the team
     * leader.
     */
    private String orgId;
    private String orgName;
    private String teamId;
    private String teamname;
    private String doctorId;
    private String doctorName;
    private String protocolId;
    /**
     * The choose-resident screen resets this to "1" each time it opens.
     */
    private String signCycle;
    private String payType;
    /**
     * An int, so it is 0 until set, unlike the string status codes of the list models.
     */
    private int status;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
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

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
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

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The apply id as a number (the pay screen's "Key1"); 0 while there is none. */
    public long getApplyIdLong() {
        // Null, empty or blank ids yield 0, so an application without an id reads as 0 instead of
        // failing.
        if (applyId == null || applyId.trim().length() == 0) {
            return 0;
        }
        // Trims first, so " 1024 " gives 1024; non-numeric text or a value beyond the long range
        // makes Long.parseLong throw NumberFormatException.
        return Long.parseLong(applyId.trim());
    }
}
