/*
 * Holds a list of teams with team and team-doctor counts and an int selection flag.
 */
package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class OrganTeamVo extends BaseVo {
    public List<TeamsBean> teams;
    public int teamCounts;
    public int teamDocCounts;
    public int isSelected;
}
