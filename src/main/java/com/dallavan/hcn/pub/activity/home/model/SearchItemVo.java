package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 首页搜索的一条结果：医生、科室或医院（bizType 同 HomeSearchVo 的类型码 01-05），
 * 及其所属医院、科室、距离、等级与职称文字。
 */
public class SearchItemVo extends BaseVo {

    /** 医生头像文件编号 */
    public String avatarField;
    private String address;
    private String bizType;
    private String departmentId;
    private String departmentName;
    private String distance;
    private String doctorId;
    private String doctorName;
    private String hospitalId;
    private String hospitalName;
    private String keyDeptCodeText;
    private String level;
    private String levelText;
    private String localDeptId;
    private String regDeptId;
    private String standardDeptId;
    private String titleText;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getKeyDeptCodeText() {
        return keyDeptCodeText;
    }

    public void setKeyDeptCodeText(String keyDeptCodeText) {
        this.keyDeptCodeText = keyDeptCodeText;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getRegDeptId() {
        return regDeptId;
    }

    public void setRegDeptId(String regDeptId) {
        this.regDeptId = regDeptId;
    }

    public String getStandardDeptId() {
        return standardDeptId;
    }

    public void setStandardDeptId(String standardDeptId) {
        this.standardDeptId = standardDeptId;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public boolean isAdministrationDoc() {
        return bizType != null && bizType.endsWith(HomeSearchVo.ADMINDOC);
    }

    public boolean isAdminDepart() {
        return bizType != null && bizType.endsWith(HomeSearchVo.ADMINDEPART);
    }

    public boolean isApointDepart() {
        return bizType != null && bizType.endsWith(HomeSearchVo.APOINTDEPART);
    }

    public boolean isHospital() {
        return bizType != null && bizType.endsWith(HomeSearchVo.HOSPITAL);
    }

    public boolean isApointDepartDoc() {
        return bizType != null && bizType.endsWith(HomeSearchVo.APOINTDEPARTDOC);
    }

}
