/*
 * One search hit. Only the fields of the group it belongs to are filled, so the others may be
 * null. avatarField is a public field read and written directly; every other field is private with
 * a getter and a setter. The five is* methods classify the hit by testing whether type ends with
 * one of HomeSearchVo's constants, so they only give a meaningful answer after setType has been
 * called.
 */
package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 首页搜索的一条结果（HomeSearchVo.data 的元素）：医院、科室或医生，按所属分组只填相应字段。
 */
public class SearchItemVo extends BaseVo {
    /**
     * 医院头像
     */
    public String avatarField;
    /**
     * 所属分组（HomeSearchVo 的类型编码），更多结果页按它选择行样式
     */
    private String type;
    private String hospitalId;//医院（机构）id
    private String hospitalName;//医院名称
    private String address;//地址
    private String distance;//距离
    private String level;//医院等级编码
    private String levelText;//医院等级
    private String departmentId;//科室id
    private String departmentName;//科室名称
    private String regDeptId;//预约科室id
    private String localDeptId;//本地科室id
    private String standardDeptId;//标准科室id
    private String keyDeptCodeText;//重点专科
    private String doctorId;//医生id
    private String doctorName;//医生姓名
    private String titleText;//职称
    /**
     * Separate from type: type drives the is* checks, while bizType is only stored and returned
     * here.
     */
    private String bizType;//业务类型：02 科室，03 医院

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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

    public String getRegDeptId() {
        return regDeptId;
    }

    public void setRegDeptId(String regDeptId) {
        this.regDeptId = regDeptId;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getStandardDeptId() {
        return standardDeptId;
    }

    public void setStandardDeptId(String standardDeptId) {
        this.standardDeptId = standardDeptId;
    }

    public String getKeyDeptCodeText() {
        return keyDeptCodeText;
    }

    public void setKeyDeptCodeText(String keyDeptCodeText) {
        this.keyDeptCodeText = keyDeptCodeText;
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

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Drives every is* check below; a null value makes them all return false.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Suffix test, not equality: any type string ending in ADMINDOC counts as an administration
     * doctor.
     */
    public boolean isAdministrationDoc() {
        return type != null && type.endsWith(HomeSearchVo.ADMINDOC);
    }

    /**
     * Same suffix test, against ADMINDEPART.
     */
    public boolean isAdminDepart() {
        return type != null && type.endsWith(HomeSearchVo.ADMINDEPART);
    }

    /**
     * Same suffix test, against APOINTDEPART.
     */
    public boolean isApointDepart() {
        return type != null && type.endsWith(HomeSearchVo.APOINTDEPART);
    }

    /**
     * Same suffix test, against HOSPITAL; this is how a hit is recognised as a hospital row.
     */
    public boolean isHospital() {
        return type != null && type.endsWith(HomeSearchVo.HOSPITAL);
    }

    /**
     * Same suffix test, against APOINTDEPARTDOC.
     */
    public boolean isApointDepartDoc() {
        return type != null && type.endsWith(HomeSearchVo.APOINTDEPARTDOC);
    }
}
