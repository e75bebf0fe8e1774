/*
 * Holds one pending-payment entry for an online follow-up consultation as a plain BaseVo data
 * holder: order status, quantity, medicine and total prices, medicine list, consult, department
 * and prescription ids, expiry text and remaining seconds. Three predicates classify the entry by
 * comparing feeType with string literals, so feeType must be set to a non-null value before any of
 * them is called, or feeType.equals throws NullPointerException. isCheck is a public field with no
 * accessor, read and written directly by callers.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 在线复诊待缴费
 */
public class CloudWaitPayMianVo extends BaseVo {

    //订单状态
    private String orderStatus;
    private int totalQuantity;
    private double medicinePrice;
    /**
     * Stays null until setMedicineList is called; the getter returns this same list reference, so
     * changes a caller makes to the returned list show up here.
     */
    private List<CloudDrugListBean> medicineList;
    private String consultId;
    private String consultType;
    private String deptId;
    private String deptName;
    private String expirationDate;
    private String feeType;
    private String prescriptionInfoId;
    /**
     * Kept as a long number of seconds; nothing in this class counts it down or relates it to
     * expirationDate, which is stored separately as text.
     */
    private long remainingSeconds;
    private double totalPrice;
    /**
     * Public selection flag, false on construction; it has no getter or setter.
     */
    public boolean isCheck;

    /**
     * True for every feeType except "22" and "23", so it is always the exact opposite of isZYF for
     * a non-null feeType; for example "21" gives true here and false in isZYF.
     */
    public boolean isXYF(){
        return !feeType.equals("22") && !feeType.equals("23");
    }

    /**
     * True only for "22" or "23"; a feeType of "22" makes this and isCFJ true while isXYF is
     * false.
     */
    public boolean isZYF(){
        return feeType.equals("22") || feeType.equals("23");
    }

    /**
     * True for "21", "22" or "23", so it overlaps both other predicates: "21" also satisfies
     * isXYF, while "22" and "23" also satisfy isZYF; any other code, for example "10", makes this
     * false and isXYF true.
     */
    public boolean isCFJ(){
        return feeType.equals("21") || feeType.equals("22") || feeType.equals("23");
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(int totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public double getMedicinePrice() {
        return medicinePrice;
    }

    public void setMedicinePrice(double medicinePrice) {
        this.medicinePrice = medicinePrice;
    }

    public List<CloudDrugListBean> getMedicineList() {
        return medicineList;
    }

    public void setMedicineList(List<CloudDrugListBean> medicineList) {
        this.medicineList = medicineList;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getConsultType() {
        return consultType;
    }

    public void setConsultType(String consultType) {
        this.consultType = consultType;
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

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getPrescriptionInfoId() {
        return prescriptionInfoId;
    }

    public void setPrescriptionInfoId(String prescriptionInfoId) {
        this.prescriptionInfoId = prescriptionInfoId;
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(long remainingSeconds) {
        this.remainingSeconds = remainingSeconds;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
