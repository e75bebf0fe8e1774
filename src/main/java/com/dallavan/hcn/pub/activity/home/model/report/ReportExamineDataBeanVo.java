/*
 * Describes one exam report row; it has the same shape as ReportCheckDataBeanVo but uses
 * check-prefixed names. All values are text.
 */
package com.dallavan.hcn.pub.activity.home.model.report;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 检查报告列表中的一条（hcn.hospitalExamReport.queryExamReportList 的 data 项）
 */
public class ReportExamineDataBeanVo extends BaseVo {

    private String orgId;//机构id
    private String checkId;//检查单id
    private String checkName;//检查项目名称
    private String patientName;//患者姓名
    private String departmentName;//开单科室
    /**
     * Compare as text, "1" or "2"; a null source matches neither.
     */
    private String source;//来源 1门诊 2住院
    /**
     * Full date-time text, not parsed here.
     */
    private String checkTime;//检查时间 yyyy-MM-dd HH:mm:ss

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getCheckName() {
        return checkName;
    }

    public void setCheckName(String checkName) {
        this.checkName = checkName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

}
