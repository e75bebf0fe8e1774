/*
 * Holds one doctor in the introduction list: display fields (name, title, department, speciality,
 * avatar file id) and the ids used to book with this doctor. Booking keys are doctorId and
 * regDeptId, while deptName is only the text shown. The avatar is held as a file id that has to be
 * resolved to an image separately.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医生介绍列表的一项：医生、职称、科室、擅长和头像，以及预约时用的挂号科室和医生编号。
 */
public class DocIntroduceVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    private String doctorId;
    private String name;
    /** 职称 */
    private String levelText;
    /**
     * Display text only; it is stored independently of regDeptId, so changing one does not update
     * the other.
     */
    private String deptName;
    /** 挂号科室 */
    private String regDeptId;
    /** 擅长 */
    private String speciality;
    /** 头像文件 */
    private String avatarFileId;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevelText() {
        return levelText;
    }

    public void setLevelText(String levelText) {
        this.levelText = levelText;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getRegDeptId() {
        return regDeptId;
    }

    public void setRegDeptId(String regDeptId) {
        this.regDeptId = regDeptId;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

}
