/*
 * Bean for one doctor found by a name search, carrying the doctor's id, name and type plus the
 * team and organization the doctor belongs to. memberRole is a public field with no accessor,
 * while every other field goes through a getter and setter pair.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 按姓名搜到的医生：医生、类型、所在团队与机构、团队医生人数。
 */
public class SearchDoctorDoctorModel extends BaseVo {

    /** "0" for a plain team member */
    public String memberRole;
    private String docId;
    private String docName;
    private String docType;
    private String teamId;
    private String teamName;
    private String orgId;
    private String orgName;
    /**
     * An int rather than a string, so a reply without this count leaves it at 0, which reads the
     * same as a team with no doctors.
     */
    private int teamDocCounts;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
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

    public int getTeamDocCounts() {
        return teamDocCounts;
    }

    public void setTeamDocCounts(int teamDocCounts) {
        this.teamDocCounts = teamDocCounts;
    }

}
