/*
 * Wraps the team members returned for one team as SearchDoctorDoctorModel rows; the list is stored
 * as given and may be null.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** 按团队查询的团队成员一页（pcn.teamService queryTeamLeadersByTeamId）。 */
public class SearchDoctorByTeamidVo extends BaseVo {

    private List<SearchDoctorDoctorModel> list;

    public List<SearchDoctorDoctorModel> getList() {
        return list;
    }

    public void setList(List<SearchDoctorDoctorModel> list) {
        this.list = list;
    }
}
