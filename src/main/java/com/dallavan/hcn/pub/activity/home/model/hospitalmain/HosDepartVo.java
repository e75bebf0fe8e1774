/*
 * Holds one department of a hospital, plus a selection flag used by the department filter; the
 * flag is a public field with no accessor.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医院的科室（hcn.department.queryAllDeptListByOrgId 的一项）；isCheck 标记科室筛选弹窗里选中的一项。
 */
public class HosDepartVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * Public, so list code toggles it directly; it starts false, and nothing here clears the flag
     * on other items when one is checked.
     */
    public boolean isCheck;

    private String orgId;
    private String deptId;
    /** 科室名称 */
    private String name;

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

}
