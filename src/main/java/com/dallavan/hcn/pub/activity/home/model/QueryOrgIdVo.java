/*
 * Plain holder for three ids, each a String with a getter and a setter. The class adds no checks
 * or conversion, so an id that is never set stays null and callers must handle that.
 */
package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医生转换结果（hcn.orgDoctorsService.transformDoctor）：外部链接里的机构、科室、医生在本平台的 id。
 */
public class QueryOrgIdVo extends BaseVo {
    private String organizationId;
    private String departmentId;
    private String doctorId;

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }
}
