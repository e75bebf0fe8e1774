/*
 * Holds one merged pending-payment item with its fee identifiers, amounts and detail lines
 * (DetailsItemsBeanVo). Fee-type tests read feeTypeCode as text. Two flags carry list state:
 * isCheck for selection, and whetherpay, which starts true.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 待缴费合并项（同一费用单下的明细）
 */
public class MergingItemsBeanVo extends BaseVo {

    private String feeDate;
    private String feeNo;
    private String feeTypeCode;
    private String feeTypeName;
    /**
     * An int, so an unset merging code reads as 0.
     */
    private int mergingCode;
    private String mergingName;
    /**
     * A double, so subtotals can show floating-point error, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; round before comparing with a sum of details or showing it.
     */
    private double mergingSubtotal;
    private String departmentName;
    private String consultId;
    //开单机构（云门诊待缴费按机构下单）
    private String orgId;
    //剩余支付时间（毫秒）
    private long countDown;
    /**
     * This class does not copy its feeTypeCode or mergingCode into these entries;
     * DetailsItemsBeanVo's own type tests depend on those being written in separately.
     */
    private List<DetailsItemsBeanVo> detailsItems;
    //列表中是否选中（或展开）
    public boolean isCheck;
    //能否结算（不能结算的排在后面且不能勾选），未返回时按能结算
    private boolean whetherpay = true;

    //中药费
    public boolean isZYF() {
        // Same test as DetailsItemsBeanVo.isZYF(): "2" or "3" give true, and a null code gives
        // false without throwing.
        return "2".equals(feeTypeCode) || "3".equals(feeTypeCode);
    }

    //处方类
    public boolean isCFJ() {
        // Covers "1", "2" and "3", so every item for which isZYF() is true is also true here; for
        // "5" both are false.
        return "1".equals(feeTypeCode) || "2".equals(feeTypeCode) || "3".equals(feeTypeCode);
    }

    public boolean isWhetherpay() {
        return whetherpay;
    }

    public void setWhetherpay(boolean whetherpay) {
        this.whetherpay = whetherpay;
    }

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }

    public String getFeeNo() {
        return feeNo;
    }

    public void setFeeNo(String feeNo) {
        this.feeNo = feeNo;
    }

    public String getFeeTypeCode() {
        return feeTypeCode;
    }

    public void setFeeTypeCode(String feeTypeCode) {
        this.feeTypeCode = feeTypeCode;
    }

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public void setFeeTypeName(String feeTypeName) {
        this.feeTypeName = feeTypeName;
    }

    public int getMergingCode() {
        return mergingCode;
    }

    public void setMergingCode(int mergingCode) {
        this.mergingCode = mergingCode;
    }

    public String getMergingName() {
        return mergingName;
    }

    public void setMergingName(String mergingName) {
        this.mergingName = mergingName;
    }

    public double getMergingSubtotal() {
        return mergingSubtotal;
    }

    public void setMergingSubtotal(double mergingSubtotal) {
        this.mergingSubtotal = mergingSubtotal;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    public List<DetailsItemsBeanVo> getDetailsItems() {
        return detailsItems;
    }

    public void setDetailsItems(List<DetailsItemsBeanVo> detailsItems) {
        this.detailsItems = detailsItems;
    }
}
