/*
 * Describes one clinic visit record for the person: patient details, the visiting department,
 * doctor, symptoms and time, the split of fees, and two medicine lists, with general drugs as
 * DrugListVo items and herbal prescriptions as ChineseMedicineListBean items. Each field has a
 * plain getter and setter; nothing is parsed, derived or validated.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 本人的就诊记录(病历)
 */
public class ClinicMedicineListVo extends BaseVo {

    /**
     * Null until set; the setter keeps the given list reference, so the getter returns that same
     * list.
     */
    private List<DrugListVo> drugList;
    /**
     * Kept as a String, so no date format is checked or parsed here; clinicTime is handled the
     * same way.
     */
    private String birthday;//	出生日期
    private String clinicDept;//	就诊科室
    private String clinicDoc;//	就诊医生
    private String clinicSymp;//	临床症状
    private String clinicTime;//	就治时间
    /**
     * The three fee fields are ints, unlike the double fees in the prescription classes, so
     * fractional amounts cannot be held; totalPay is not computed from expensePay plus selfPay, so
     * the three agree only if the caller keeps them so.
     */
    private int expensePay;//	公费费用
    private String localOrgId;//	地区ID
    private String mpiid;// 病历号
    private String orgId;
    private String orgName;//	机构名称
    private String personName;//	姓名
    private int selfPay;//	自费费用
    /**
     * Stored as given text; no set of codes is checked.
     */
    private String sexCode;//	性别
    private int totalPay;//	总费用
    /**
     * Separate from drugList; the two lists are set and read independently and either may be null.
     */
    private List<ChineseMedicineListBean> chineseMedicineList;//中药电子处方订单

    public List<DrugListVo> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<DrugListVo> drugList) {
        this.drugList = drugList;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getClinicDept() {
        return clinicDept;
    }

    public void setClinicDept(String clinicDept) {
        this.clinicDept = clinicDept;
    }

    public String getClinicDoc() {
        return clinicDoc;
    }

    public void setClinicDoc(String clinicDoc) {
        this.clinicDoc = clinicDoc;
    }

    public String getClinicSymp() {
        return clinicSymp;
    }

    public void setClinicSymp(String clinicSymp) {
        this.clinicSymp = clinicSymp;
    }

    public String getClinicTime() {
        return clinicTime;
    }

    public void setClinicTime(String clinicTime) {
        this.clinicTime = clinicTime;
    }

    public int getExpensePay() {
        return expensePay;
    }

    public void setExpensePay(int expensePay) {
        this.expensePay = expensePay;
    }

    public String getLocalOrgId() {
        return localOrgId;
    }

    public void setLocalOrgId(String localOrgId) {
        this.localOrgId = localOrgId;
    }

    public String getMpiid() {
        return mpiid;
    }

    public void setMpiid(String mpiid) {
        this.mpiid = mpiid;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getSelfPay() {
        return selfPay;
    }

    public void setSelfPay(int selfPay) {
        this.selfPay = selfPay;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public int getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(int totalPay) {
        this.totalPay = totalPay;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }
}
