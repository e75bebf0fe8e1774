/*
 * Holds a health card holder's personal details as strings, stored as given without validation or
 * conversion. It has the same personal fields as HealthCardInfoVo, but lacks mpiId, card number,
 * alterNo, review state and the gender-to-text helper. Callers that need 男 or 女 must map gender
 * themselves.
 */
package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 电子健康卡持卡人信息（hcn.ehcService.getEhcInfo）
 */
public class PersonHealthCardVo extends BaseVo {

    private String name;//姓名
    private String idType;//证件类型
    private String idNo;//证件号码
    /**
     * The raw code, not display text; HealthCardInfoVo.getSexValue() shows the mapping used
     * elsewhere, where a last digit of 1 gives 男 and 2 gives 女.
     */
    private String gender;//性别
    /**
     * The code and its text are separate fields that are not kept in step here; setting one leaves
     * the other unchanged.
     */
    private String nation;//民族代码
    private String nationText;//民族
    private String birthday;//出生日期
    private String cellphone;//手机号
    private String address;//地址
    private String unit;//工作单位

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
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

}
