/*
 * Plain data holder for a doctor-detail response: getters and setters over fields with no logic of
 * their own. Values are whatever the deserialiser or caller sets. Unset counts stay 0, and unset
 * references stay null.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 医生详情（fds.residentSignService getDoctorDetail / getScanCodeDoctorDetail）：医生本人、
 * 他所在的团队（可能多个）、团队人数与签约人数，以及当前团队长的编号。
 */
public class DoctorDetailVo extends BaseVo {

    /**
     * The doctor this detail describes, held as a TeamMenberVo.
     */
    private TeamMenberVo docInfo;
    /**
     * One entry per team the doctor belongs to; it stays null unless set, so callers must check
     * before iterating.
     */
    private List<TeamInfoBean> teamInfo;
    /**
     * A plain count that stays 0 when not set, which cannot be told apart from a real zero.
     */
    private int docNum;
    /**
     * Like docNum, 0 when not set.
     */
    private int signNum;
    /**
     * The current team leader's id; each TeamInfoBean also carries its own teamLeaderId, and
     * nothing here keeps the two in step.
     */
    private String teamLeaderId;

    public TeamMenberVo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(TeamMenberVo docInfo) {
        this.docInfo = docInfo;
    }

    public List<TeamInfoBean> getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(List<TeamInfoBean> teamInfo) {
        this.teamInfo = teamInfo;
    }

    public int getDocNum() {
        return docNum;
    }

    public void setDocNum(int docNum) {
        this.docNum = docNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public String getTeamLeaderId() {
        return teamLeaderId;
    }

    public void setTeamLeaderId(String teamLeaderId) {
        this.teamLeaderId = teamLeaderId;
    }

    /** 医生所在的一个团队：团队、团队长、所属机构、机构电话与团队简介。 */
    public static class TeamInfoBean extends BaseVo {
        /**
         * Identifies this team among the doctor's teams.
         */
        private String teamId;
        private String teamName;
        private String teamLeaderId;
        private String teamLeaderName;
        private String orgId;
        private String orgName;
        /**
         * phoneNo and telephone are separate fields, and no rule here chooses between them.
         */
        private String phoneNo;
        private String telephone;
        private String info;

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

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }
}
