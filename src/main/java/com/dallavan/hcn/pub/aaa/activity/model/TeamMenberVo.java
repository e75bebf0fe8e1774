/*
 * Bean for one member of a family doctor team, also reused for the doctor shown on a doctor's
 * detail. It carries identity, an avatar file id, a position code, free-text introduction and
 * specialty, both certificate images as file ids, and a phone number, all as strings with getter
 * and setter pairs.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 家庭医生团队中的一名成员（医生）：头像、职位、简介、擅长、执业证书正反面（文件编号）与电话。
 * 也是医生详情（DoctorDetailVo.docInfo）里的医生本人。
 */
public class TeamMenberVo extends BaseVo {

    private String doctorId;
    private String name;
    /**
     * A file id rather than an address; a screen has to turn it into an image address itself
     * before loading it.
     */
    private String avatarFileId;
    /** 职位：1 全科医生 2 全科护士 3 公卫医师 4 公卫护士 5 计生医生 6 中医师 9 其他（DictionariesUtil.getDoctorType） */
    private String docType;
    private String introduce;
    /** 擅长 */
    private String diseaseName;
    /**
     * Front and back of the certificate are kept as two separate file ids, either of which may be
     * null.
     */
    private String certificateHead;
    private String certificateBack;
    private String phoneNo;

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

    public String getAvatarFileId() {
        return avatarFileId;
    }

    public void setAvatarFileId(String avatarFileId) {
        this.avatarFileId = avatarFileId;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getCertificateHead() {
        return certificateHead;
    }

    public void setCertificateHead(String certificateHead) {
        this.certificateHead = certificateHead;
    }

    public String getCertificateBack() {
        return certificateBack;
    }

    public void setCertificateBack(String certificateBack) {
        this.certificateBack = certificateBack;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
