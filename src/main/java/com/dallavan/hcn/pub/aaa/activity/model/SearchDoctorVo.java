/*
 * Groups search results into three lists: team doctors, teams and organizations. Each list is
 * stored and returned as given and stays null until set.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;

public class SearchDoctorVo extends BaseVo {

    private ArrayList<SearchDoctorDoctorModel> teamDoc;
    private ArrayList<SearchDoctorTeamModel> team;
    private ArrayList<OrganizationVo> org;


    public ArrayList<SearchDoctorDoctorModel> getTeamDoc() {
        return teamDoc;
    }

    public void setTeamDoc(ArrayList<SearchDoctorDoctorModel> teamDoc) {
        this.teamDoc = teamDoc;
    }

    public ArrayList<SearchDoctorTeamModel> getTeam() {
        return team;
    }

    public void setTeam(ArrayList<SearchDoctorTeamModel> team) {
        this.team = team;
    }

    public ArrayList<OrganizationVo> getOrg() {
        return org;
    }

    public void setOrg(ArrayList<OrganizationVo> org) {
        this.org = org;
    }

}
