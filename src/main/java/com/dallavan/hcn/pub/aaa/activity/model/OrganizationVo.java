/*
 * Plain bean describing one signing organization by id, name and team count; every field is a
 * String with a getter and setter, so nothing here converts or checks the count before a caller
 * reads it.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约机构：机构编号、名称及其家庭医生团队数。
 */
public class OrganizationVo extends BaseVo {

    private String orgId;
    private String orgName;
    /** 团队数（接口以文字返回，可能为空） */
    private String teamCounts;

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

    public String getTeamCounts() {
        return teamCounts;
    }

    public void setTeamCounts(String teamCounts) {
        this.teamCounts = teamCounts;
    }

}
