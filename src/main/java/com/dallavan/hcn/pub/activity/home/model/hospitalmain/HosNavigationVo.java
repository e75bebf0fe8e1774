/*
 * Holds one department entry of in-hospital navigation: a numeric id and the department name.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 院内导航的一个科室（所在楼层图的位置）。
 */
public class HosNavigationVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * An int, so an entry with no id set reads as 0.
     */
    private int id;
    private String deptName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

}
