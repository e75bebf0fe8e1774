/*
 * Carries one merged fee group of an unpaid online consultation: fee date, fee number, fee type
 * code and name, a merging code and name, a subtotal, a pharmacy id, a required indicator and the
 * DetailsItemsBean rows inside the group. It is a plain BaseVo data holder; each field is only
 * read or written through its paired getter and setter, with no checks, so values come back
 * exactly as they were assigned.
 */
package com.dallavan.hcn.pub.activity.home.model.cloud.cloudpay.newentity;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 在线问诊未缴费
 */
public class MergingItemsBean extends BaseVo {

    private String feeDate;
    private String feeNo;
    private String feeTypeCode;
    private String feeTypeName;
    /**
     * Stored as an int, unlike the string codes beside it, so a code with leading zeros or letters
     * cannot be held here.
     */
    private int mergingCode;
    private String mergingName;
    /**
     * Held as a double and never recomputed from detailsItems, so it shows whatever value was set,
     * even if it differs from the sum of the detail rows.
     */
    private double mergingSubtotal;
    private String pharmacyId;
    /**
     * An int flag whose meaning is not decided in this class; it is only stored and returned.
     */
    private int required;
    /**
     * Null until setDetailsItems is called; callers must check before iterating.
     */
    private List<DetailsItemsBean> detailsItems;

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

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public List<DetailsItemsBean> getDetailsItems() {
        return detailsItems;
    }

    public void setDetailsItems(List<DetailsItemsBean> detailsItems) {
        this.detailsItems = detailsItems;
    }
}
