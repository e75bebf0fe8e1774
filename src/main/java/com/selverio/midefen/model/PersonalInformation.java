/*
 * Carries the fields read from an ID card as six strings that start as null. Nothing here parses
 * the birthday, checks the ID number or validates any other field.
 */
package com.selverio.midefen.model;

/**
 * 身份证读卡器读出的个人信息
 */
public class PersonalInformation extends AbsBaseVoSerializ {
    private String name;
    private String sex;
    private String nation;
    /**
     * Stored as text in whatever format it was given; no date parsing happens in this class.
     */
    private String birthday;
    private String address;
    private String idNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }
}
