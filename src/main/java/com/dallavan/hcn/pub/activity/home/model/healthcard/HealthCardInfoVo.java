/*
 * Holds an electronic health card holder's identity fields, card number and review state, all as
 * strings. Two helpers sit on the raw values: getSexValue() turns the gender code into the text 男
 * or 女, and buildFamilyVo() passes the whole object to FamilyVo's constructor so the holder can be
 * used where a family member is expected. Nothing is validated or parsed, so dates, ID numbers and
 * codes stay in whatever format they were set with.
 */
package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

/**
 * 电子健康卡信息：持卡人的身份资料、卡号（ehealthCardId）和审核状态
 * （verifyState：0未提交；1通过；2审核中；3拒绝）。
 */
public class HealthCardInfoVo extends BaseVo {

    private String name;
    private String mpiId;
    private String idNo;
    private String idType;
    private String nation;
    private String nationText;
    private String birthday;
    private String gender;
    private String cellphone;
    private String address;
    private String unit;
    private String ehealthCardId;
    private String alterNo;
    /**
     * A String, so states must be compared as text, e.g. "1".equals(verifyState); a null value
     * matches none of 0 to 3.
     */
    private String verifyState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getNationText() {
        return nationText;
    }

    public void setNationText(String nationText) {
        this.nationText = nationText;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getEhealthCardId() {
        return ehealthCardId;
    }

    public void setEhealthCardId(String ehealthCardId) {
        this.ehealthCardId = ehealthCardId;
    }

    public String getAlterNo() {
        return alterNo;
    }

    public void setAlterNo(String alterNo) {
        this.alterNo = alterNo;
    }

    public String getVerifyState() {
        return verifyState;
    }

    public void setVerifyState(String verifyState) {
        this.verifyState = verifyState;
    }

    /** The card holder as a family member (name, identity, contact and card numbers). */
    /**
     * 性别文字：gender 以 1 结尾为男，以 2 结尾为女，其余为空。
     */
    public String getSexValue() {
        // Guards the endsWith calls below, which would throw NullPointerException on a null
        // gender.
        if (gender == null) {
            return "";
        }
        // Only the last character is checked: "1" and "21" both give 男, "02" gives 女, and an empty
        // string or "9" gives "".
        return gender.endsWith("1") ? "男" : gender.endsWith("2") ? "女" : "";
    }

    /**
     * Each call builds a new FamilyVo from the current field values; which values it takes is
     * decided in FamilyVo's constructor.
     */
    public FamilyVo buildFamilyVo() {
        return new FamilyVo(this);
    }
}
