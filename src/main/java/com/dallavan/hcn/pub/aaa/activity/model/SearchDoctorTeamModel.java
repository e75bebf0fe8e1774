/*
 * Bean for one family doctor team returned by a name search, holding the team, its organization,
 * the leader's name and the doctor count; apart from teamLeaderId, every field is private with a
 * getter and setter pair.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 按名称搜到的家庭医生团队：团队、所属机构、队长姓名（docName）和医生人数。
 */
public class SearchDoctorTeamModel extends BaseVo {

    /**
     * Public and without accessors, so code that needs the leader's id reads this field directly.
     */
    public String teamLeaderId;
    private String teamId;
    private String teamName;
    private String orgId;
    private String orgName;
    private String docName;
    private int teamDocCounts;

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

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getTeamDocCounts() {
        return teamDocCounts;
    }

    public void setTeamDocCounts(int teamDocCounts) {
        this.teamDocCounts = teamDocCounts;
    }

}
