/*
 * Describes one lab report row: org, report id, item name, patient, ordering department, source
 * and time, all kept as text.
 */
package com.dallavan.hcn.pub.activity.home.model.report;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 检验报告列表中的一条（hcn.hospitalLabReport.queryLabReportList 的 data 项）
 */
public class ReportCheckDataBeanVo extends BaseVo {

    /**
     * Together with inspectId, this likely identifies the report to fetch; it is stored as text.
     */
    private String orgId;//机构id
    private String inspectId;//检验单id
    private String inspectName;//检验项目名称
    private String patientName;//患者姓名
    private String departmentName;//开单科室
    /**
     * Compare as text, "1" or "2"; a null source matches neither.
     */
    private String source;//来源 1门诊 2住院
    /**
     * Full date-time text, not parsed here.
     */
    private String inspectTime;//检验时间 yyyy-MM-dd HH:mm:ss

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getInspectId() {
        return inspectId;
    }

    public void setInspectId(String inspectId) {
        this.inspectId = inspectId;
    }

    public String getInspectName() {
        return inspectName;
    }

    public void setInspectName(String inspectName) {
        this.inspectName = inspectName;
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

    public String getInspectTime() {
        return inspectTime;
    }

    public void setInspectTime(String inspectTime) {
        this.inspectTime = inspectTime;
    }

}
