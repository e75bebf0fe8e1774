/*
 * Describes one visit row in the follow-up medicine list. It carries the visit id and date, the
 * org, department and doctor ids in both platform and local form, the diagnosis, and the state of
 * any follow-up consult it started. Most fields are text; consultStatus and evaluationId are
 * primitive ints.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 一条就诊记录（复诊配药列表的一行）：就诊日期、机构科室、诊断，以及由它发起的复诊咨询单。
 */
public class RecordListBean extends BaseVo {
    /**
     * Visit record id, kept as text.
     */
    private String dcid;//就诊记录id
    private String optDate;//就诊日期 yyyy-MM-dd
    private String title;//诊断
    private String orgName;//机构名称
    /**
     * Local ids sit beside platform ids such as deptId; pass the kind the receiving service
     * expects.
     */
    private String localOrgId;//机构本地id
    private String deptId;//科室id
    private String deptName;//科室名称
    private String localDeptId;//科室本地id
    private String standardDeptId;//标准科室id
    private String jzlsh;//就诊流水号
    /**
     * A single String despite its name, so it holds text, not a parsed list.
     */
    private String diagnosticInformationList;//诊断信息
    /**
     * It starts null before being set, so test for both null and empty.
     */
    private String consultId;//复诊咨询单id，空表示还未发起
    /**
     * Primitive int, so an unset status reads 0, which is neither 10 nor 14.
     */
    private int consultStatus;//咨询单状态，10/14 结束
    /**
     * Platform doctor id; localDoctorId below holds the local form.
     */
    private String doctorId;
    private String localDoctorId;
    private String doctorName;
    /**
     * Primitive int, so a record with no evaluation reads 0 rather than null.
     */
    private int evaluationId;//评价id

    public String getDcid() {
        return dcid;
    }

    public void setDcid(String dcid) {
        this.dcid = dcid;
    }

    public String getOptDate() {
        return optDate;
    }

    public void setOptDate(String optDate) {
        this.optDate = optDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getLocalOrgId() {
        return localOrgId;
    }

    public void setLocalOrgId(String localOrgId) {
        this.localOrgId = localOrgId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getLocalDeptId() {
        return localDeptId;
    }

    public void setLocalDeptId(String localDeptId) {
        this.localDeptId = localDeptId;
    }

    public String getStandardDeptId() {
        return standardDeptId;
    }

    public void setStandardDeptId(String standardDeptId) {
        this.standardDeptId = standardDeptId;
    }

    public String getJzlsh() {
        return jzlsh;
    }

    public void setJzlsh(String jzlsh) {
        this.jzlsh = jzlsh;
    }

    public String getDiagnosticInformationList() {
        return diagnosticInformationList;
    }

    public void setDiagnosticInformationList(String diagnosticInformationList) {
        this.diagnosticInformationList = diagnosticInformationList;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public int getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(int consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getEvaluationId() {
        return evaluationId;
    }

    public void setEvaluationId(int evaluationId) {
        this.evaluationId = evaluationId;
    }

}
