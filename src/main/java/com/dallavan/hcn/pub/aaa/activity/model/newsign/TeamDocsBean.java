/*
 * Describes one doctor within a team: ids, role, names, audit fields, flags and profile text.
 * Every field is private and is read or written only through its getter and setter. These pass
 * values through unchanged, so ints start at 0 and Strings at null until set.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

public class TeamDocsBean extends BaseVo {

    /**
     * teamDocId and teamId are ints, while docId and docCode are Strings; keep these types when
     * filling the bean from other data.
     */
    private int teamDocId;
    private int teamId;
    private String docId;
    private String docRole;
    private String docCode;
    private String docName;
    /**
     * Creation and modification times are kept as plain Strings, and no parsing, validation or
     * ordering of them happens here.
     */
    private String createDt;
    private String createUser;
    private String lastModifyDt;
    private String lastModifyUser;
    /**
     * isEnable and isSelected are int flags rather than booleans, and they read 0 until a setter
     * stores another value.
     */
    private int isEnable;
    private String diseaseName;
    private int isSelected;
    private String docType;
    /**
     * certificateBack, certificateHead and avatarFileId are held only as String references, and
     * nothing here loads or checks what they point to.
     */
    private String certificateBack;
    private String certificateHead;
    private String introduce;
    private String speciality;
    private String avatarFileId;

    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public int getTeamDocId() {
        return teamDocId;
    }

    public void setTeamDocId(int teamDocId) {
        this.teamDocId = teamDocId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocRole() {
        return docRole;
    }

    public void setDocRole(String docRole) {
        this.docRole = docRole;
    }

    public String getDocCode() {
        return docCode;
    }

    public void setDocCode(String docCode) {
        this.docCode = docCode;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getLastModifyDt() {
        return lastModifyDt;
    }

    public void setLastModifyDt(String lastModifyDt) {
        this.lastModifyDt = lastModifyDt;
    }

    public String getLastModifyUser() {
        return lastModifyUser;
    }

    public void setLastModifyUser(String lastModifyUser) {
        this.lastModifyUser = lastModifyUser;
    }

    public int getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(int isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * The selection flag is an int, the same type as the isSelected flag in OrganTeamVo.
     */
    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getCertificateBack() {
        return certificateBack;
    }

    public void setCertificateBack(String certificateBack) {
        this.certificateBack = certificateBack;
    }

    public String getCertificateHead() {
        return certificateHead;
    }

    public void setCertificateHead(String certificateHead) {
        this.certificateHead = certificateHead;
    }

    /**
     * introduce and speciality are free text and are returned exactly as stored, including null.
     */
    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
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
