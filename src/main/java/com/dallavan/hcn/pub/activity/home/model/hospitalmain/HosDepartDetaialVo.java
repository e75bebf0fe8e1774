/*
 * Holds one department's detail: the organisation and department ids, its name and its free-text
 * description, all stored as given.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 科室详情（hcn.department.getDept）。
 */
public class HosDepartDetaialVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * orgId and deptId are separate strings; nothing here ties them together or checks either.
     */
    private String orgId;
    private String deptId;
    private String name;
    /** 科室介绍 */
    private String description;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
