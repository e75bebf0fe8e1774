/*
 * Bean for one family member's entry on the new-style my doctor screen, combining the resident's
 * identity and address, the current application with its dates, two status strings, the
 * return-visit flag, the signed doctor and the outcome of the cancellation check. Every field is
 * private with a getter and setter pair. The doctor reuses QuerySignInfoVo's nested DocInfoBean,
 * so that type has to suit both models. Nested objects are plain references and may be null when
 * the reply lacks them.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 我的医生（新版签约）中的一位家庭成员及其签约：居民信息与地址、签约申请、到期时间与服务器当前时间、
 * 签约状态（如 31 解约申请中，41/24 可查看或续签）、是否可复诊（returnVisitFlag "1"）、
 * 签约医生（docInfo）以及解约/续约检查结果。
 */
public class NewMyDoctorVo extends BaseVo {

    /**
     * An int id, as in SignHistoryVo and unlike the String id of SignInfo, so passing it into a
     * new application needs a conversion.
     */
    private int applyId;
    private String mpiId;
    private String personName;
    private String sex;
    private String dob;
    /**
     * The identity fields are named idCardType and idCard here, whereas SignHistoryVo uses idType
     * and idOrNo for its identity fields.
     */
    private String idCardType;
    private String idCard;
    private String phoneNo;
    private String avatar;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    private String applyDt;
    /**
     * Both dates are plain strings; because nowDate comes with the reply, an expiry check can
     * compare endDate with it instead of the device clock, but parsing is left to the caller.
     */
    private String endDate;
    private String nowDate;
    /**
     * Two separate string codes, status and signStatus, sit side by side; compare each with
     * equals, since either may be null.
     */
    private String status;
    private String signStatus;
    /**
     * Compare with "1".equals(returnVisitFlag), which is false for null or any other text.
     */
    private String returnVisitFlag;
    private QuerySignInfoVo.DocInfoBean docInfo;
    /**
     * Result of the cancellation check for this signing; null when the reply carried none.
     */
    private PcnSignCancelCheckVoBean pcnSignCancelCheckVo;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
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

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getReturnVisitFlag() {
        return returnVisitFlag;
    }

    public void setReturnVisitFlag(String returnVisitFlag) {
        this.returnVisitFlag = returnVisitFlag;
    }

    public QuerySignInfoVo.DocInfoBean getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(QuerySignInfoVo.DocInfoBean docInfo) {
        this.docInfo = docInfo;
    }

    public PcnSignCancelCheckVoBean getPcnSignCancelCheckVo() {
        return pcnSignCancelCheckVo;
    }

    public void setPcnSignCancelCheckVo(PcnSignCancelCheckVoBean pcnSignCancelCheckVo) {
        this.pcnSignCancelCheckVo = pcnSignCancelCheckVo;
    }
}
