/*
 * Bean for one family doctor team of an organization, passed as an intent extra into the
 * choose-resident screen. It holds the team, its leader and the leader's organization, the team's
 * own organization, a contact phone, an introduction and the list of its doctors, each field with
 * a getter and setter pair.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 机构下的一个家庭医生团队：团队、队长及队长所在机构、团队所属机构、联系电话与简介。
 */
public class TeamsBean extends BaseVo {

    private String teamId;
    private String teamName;
    /**
     * The leader's organization is kept apart from the team's own; the scanned-code signing flow
     * copies leaderOrgId and leaderOrgName, not orgId and orgName, into the application.
     */
    private String teamLeaderId;
    private String teamLeaderName;
    private String leaderOrgId;
    private String leaderOrgName;
    private String orgId;
    private String orgName;
    private String phoneNo;
    private String info;
    /** 团队里的医生（含队长） */
    private List<TeamDocsBean> teamDocs;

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

    public String getTeamLeaderId() {
        return teamLeaderId;
    }

    public void setTeamLeaderId(String teamLeaderId) {
        this.teamLeaderId = teamLeaderId;
    }

    public String getTeamLeaderName() {
        return teamLeaderName;
    }

    public void setTeamLeaderName(String teamLeaderName) {
        this.teamLeaderName = teamLeaderName;
    }

    public String getLeaderOrgId() {
        return leaderOrgId;
    }

    public void setLeaderOrgId(String leaderOrgId) {
        this.leaderOrgId = leaderOrgId;
    }

    public String getLeaderOrgName() {
        return leaderOrgName;
    }

    public void setLeaderOrgName(String leaderOrgName) {
        this.leaderOrgName = leaderOrgName;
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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    /**
     * Returns the stored list itself, so changes made through it show up in this bean; it is null
     * until set.
     */
    public List<TeamDocsBean> getTeamDocs() {
        return teamDocs;
    }

    public void setTeamDocs(List<TeamDocsBean> teamDocs) {
        this.teamDocs = teamDocs;
    }
}
