/*
 * Holds one record as private fields behind plain getters and setters with no validation, and
 * renders every field in toString. Two fields are int rather than String, so they default to 0
 * when never set, while the string fields default to null. The fields age, bod and birthday are
 * all free text, and nothing here ties them to each other.
 */
package com.selsalor.excalibur.model.friends;

import com.selsalor.excalibur.model.LSeaBaseVo;

public class LSeaRecordFVo extends LSeaBaseVo {
    private String idPernrl;//档案关联id，本地档案的主键
    private String sdRltp;//关联类型？
    private String idPern;//人员id
    private String nmPermRl;//关联人员姓名？？
    private String sdPernlkrole;//关联角色代码？
    private String nmPernlkrole;//关联角色名称？
    /**
     * An int defaults to 0, so a record whose status was never set reads the same as one
     * explicitly given the 0 code, and the two cannot be told apart here.
     */
    private int fgIdtstatus;//身份认证状态，1-已认证，0-未认证
    private String descAdt;
    private String idCert;//证件编号
    /**
     * Stored as an int, unlike the String sdSex in LSeaAddFVo and LSeaModifyInfoVo, so copying
     * between them needs a parse or conversion, and a non-numeric code cannot be held.
     */
    private int sdSex;
    private String nmSex;
    private String bod;
    private String age;
    private String fgPreg;
    private String birthday;

    /**
     * The int fields are quoted like the strings, so a status of 1 prints as fgIdtstatus='1' and
     * an unset sdSex prints as sdSex='0'.
     */
    @Override
    public String toString() {
        return "LSeaFriendListVo{" +
                "idPernrl='" + idPernrl + '\'' +
                ", sdRltp='" + sdRltp + '\'' +
                ", idPern='" + idPern + '\'' +
                ", nmPermRl='" + nmPermRl + '\'' +
                ", sdPernlkrole='" + sdPernlkrole + '\'' +
                ", nmPernlkrole='" + nmPernlkrole + '\'' +
                ", fgIdtstatus='" + fgIdtstatus + '\'' +
                ", descAdt='" + descAdt + '\'' +
                ", idCert='" + idCert + '\'' +
                ", sdSex='" + sdSex + '\'' +
                ", nmSex='" + nmSex + '\'' +
                ", bod='" + bod + '\'' +
                ", age='" + age + '\'' +
                ", fgPreg='" + fgPreg + '\'' +
                ", birthday='" + birthday + '\'' +
                '}';
    }

    public String getIdPernrl() {
        return idPernrl;
    }

    public void setIdPernrl(String idPernrl) {
        this.idPernrl = idPernrl;
    }

    public String getSdRltp() {
        return sdRltp;
    }

    public void setSdRltp(String sdRltp) {
        this.sdRltp = sdRltp;
    }

    public String getIdPern() {
        return idPern;
    }

    public void setIdPern(String idPern) {
        this.idPern = idPern;
    }

    public String getNmPermRl() {
        return nmPermRl;
    }

    public void setNmPermRl(String nmPermRl) {
        this.nmPermRl = nmPermRl;
    }

    public String getSdPernlkrole() {
        return sdPernlkrole;
    }

    public void setSdPernlkrole(String sdPernlkrole) {
        this.sdPernlkrole = sdPernlkrole;
    }

    public String getNmPernlkrole() {
        return nmPernlkrole;
    }

    public void setNmPernlkrole(String nmPernlkrole) {
        this.nmPernlkrole = nmPernlkrole;
    }

    /**
     * Returns the raw int with no mapping to a label, so callers compare it against the codes
     * given in the field comment.
     */
    public int getFgIdtstatus() {
        return fgIdtstatus;
    }

    public void setFgIdtstatus(int fgIdtstatus) {
        this.fgIdtstatus = fgIdtstatus;
    }

    public String getDescAdt() {
        return descAdt;
    }

    public void setDescAdt(String descAdt) {
        this.descAdt = descAdt;
    }

    public String getIdCert() {
        return idCert;
    }

    public void setIdCert(String idCert) {
        this.idCert = idCert;
    }

    public int getSdSex() {
        return sdSex;
    }

    public void setSdSex(int sdSex) {
        this.sdSex = sdSex;
    }

    public String getNmSex() {
        return nmSex;
    }

    public void setNmSex(String nmSex) {
        this.nmSex = nmSex;
    }

    public String getBod() {
        return bod;
    }

    public void setBod(String bod) {
        this.bod = bod;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getFgPreg() {
        return fgPreg;
    }

    public void setFgPreg(String fgPreg) {
        this.fgPreg = fgPreg;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
