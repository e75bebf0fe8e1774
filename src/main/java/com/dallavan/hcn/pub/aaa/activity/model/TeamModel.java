/*
 * Holds one care team as plain data: identifiers, the organisation, the leader, tenant and audit
 * fields, an enable flag, and the team's doctors. Every member has a getter and setter that store
 * or return the value as given, with no checks or conversion. The doctors live in teamDocs as
 * DoctorModel entries, while teamDocCounts is a separate number set on its own. personName and
 * mpiId sit alongside the team fields and are handled the same way.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class TeamModel extends BaseVo {

    private String teamId; //团队Id
    private String teamCode;
    private String teamName;
    private String pinyin;
    private String orgId;
    private String orgName;
    private String info;
    private String teamLeaderId;
    private String teamLeaderCode;
    private String teamLeaderName;
    private String lastModifyDt;
    private String lastModifyUser;
    /**
     * An int, so it reads 0 until setIsEnable is called. The type differs from the string isEnable
     * used by SignProtocalVo.
     */
    private int isEnable;
    private String tenantId;

    /**
     * Stays null until setTeamDocs is called, so callers reading it must allow for null.
     */
    private List<DoctorModel> teamDocs;
    /**
     * Not computed from teamDocs. Setting one does not update the other, so the two can disagree
     * if only one is filled in.
     */
    private int teamDocCounts;
    private String personName;

    public String getPersonName() {
        return personName;
    }


    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }


    /**
     * Declared below its accessors; Java does not depend on field order, so getMpiId and setMpiId
     * still read and write this field.
     */
    private String mpiId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTeamLeaderId() {
        return teamLeaderId;
    }

    public void setTeamLeaderId(String teamLeaderId) {
        this.teamLeaderId = teamLeaderId;
    }

    public String getTeamLeaderCode() {
        return teamLeaderCode;
    }

    public void setTeamLeaderCode(String teamLeaderCode) {
        this.teamLeaderCode = teamLeaderCode;
    }

    public String getTeamLeaderName() {
        return teamLeaderName;
    }

    public void setTeamLeaderName(String teamLeaderName) {
        this.teamLeaderName = teamLeaderName;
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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public int getTeamDocCounts() {
        return teamDocCounts;
    }

    public void setTeamDocCounts(int teamDocCounts) {
        this.teamDocCounts = teamDocCounts;
    }

    public List<DoctorModel> getTeamDocs() {
        // Returns the stored list itself, so changes a caller makes to it are visible through this
        // object, and teamDocCounts stays unchanged.
        return teamDocs;
    }

    public void setTeamDocs(List<DoctorModel> teamDocs) {
        this.teamDocs = teamDocs;
    }
}
