/*
 * Holds an organization's team list with a team count and a team-doctor count. The counts are
 * stored as given and are not derived from teams here.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;

public class GetOrgVOByOrgIdVo extends BaseVo {
    private ArrayList<TeamModel> teams;
    private int teamCounts;
    private int teamDocCounts;

    public ArrayList<TeamModel> getTeams() {
        return teams;
    }

    public void setTeams(ArrayList<TeamModel> teams) {
        this.teams = teams;
    }

    public int getTeamCounts() {
        return teamCounts;
    }

    public void setTeamCounts(int teamCounts) {
        this.teamCounts = teamCounts;
    }

    public int getTeamDocCounts() {
        return teamDocCounts;
    }

    public void setTeamDocCounts(int teamDocCounts) {
        this.teamDocCounts = teamDocCounts;
    }
}
