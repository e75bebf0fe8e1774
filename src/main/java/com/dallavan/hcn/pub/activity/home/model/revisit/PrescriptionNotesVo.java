/*
 * Models a prescription slip for one visit: patient identity and demographics, clinic time,
 * diagnosis, department and doctor, the institution, fee amounts, an address, and the prescribed
 * items. Items are split into a Chinese medicine list and a Western list whose entries are
 * PrescriptionNotesDrugListVo. All members are plain accessors, so the fee fields are not
 * cross-checked, and drugTotalFee is stored apart from the per-prescription prices.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PrescriptionNotesVo extends BaseVo {

    private String mpiid;/*病人id*/
    private String personName;/*病人姓名*/
    private String sexCode;/*性别*/
    private String birthday;/*生日*/
    private String clinicTime;/*就诊时间*/
    private String clinicSymp;/*诊断*/
    private String clinicDept;/*科室名称*/
    private String clinicDoc;/*医生*/
    private String localOrgId;/*本地机构代码*/
    private String orgId;/*机构id*/
    private String orgName;/*机构名称*/
    /**
     * totalPay, selfPay and expensePay are independent doubles; nothing here enforces that the
     * parts add up to the total.
     */
    private double totalPay;//总费用
    private double selfPay;//个人负担
    private double expensePay;//自费
    private String address;//地址

    public double getDrugTotalFee() {
        return drugTotalFee;
    }

    public void setDrugTotalFee(double drugTotalFee) {
        this.drugTotalFee = drugTotalFee;
    }

    public List<ChineseMedicineListBean> getChineseMedicineList() {
        return chineseMedicineList;
    }

    public void setChineseMedicineList(List<ChineseMedicineListBean> chineseMedicineList) {
        this.chineseMedicineList = chineseMedicineList;
    }

    /**
     * Chinese items reuse ChineseMedicineListBean, as MedicineOrderDetailVo does. Western items
     * use PrescriptionNotesDrugListVo instead of MedicineDrugVo, so each drugList entry is a whole
     * prescription with its own drugDetails.
     */
    private List<ChineseMedicineListBean> chineseMedicineList;/*中药*/
    private List<PrescriptionNotesDrugListVo> drugList;/*西药*/
    /**
     * Reads 0.0 until set and is not summed from drugList prices.
     */
    private double drugTotalFee;

    public List<PrescriptionNotesDrugListVo> getDrugList() {
        return drugList;
    }

    public void setDrugList(List<PrescriptionNotesDrugListVo> drugList) {
        this.drugList = drugList;
    }

    public String getMpiid() {
        return mpiid;
    }

    public void setMpiid(String mpiid) {
        this.mpiid = mpiid;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getClinicTime() {
        return clinicTime;
    }

    public void setClinicTime(String clinicTime) {
        this.clinicTime = clinicTime;
    }

    public String getClinicSymp() {
        return clinicSymp;
    }

    public void setClinicSymp(String clinicSymp) {
        this.clinicSymp = clinicSymp;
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

    public String getLocalOrgId() {
        return localOrgId;
    }

    public void setLocalOrgId(String localOrgId) {
        this.localOrgId = localOrgId;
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

    public double getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(double totalPay) {
        this.totalPay = totalPay;
    }

    public double getSelfPay() {
        return selfPay;
    }

    public void setSelfPay(int selfPay) {
        this.selfPay = selfPay;
    }

    public double getExpensePay() {
        return expensePay;
    }

    public void setExpensePay(double expensePay) {
        this.expensePay = expensePay;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
