/*
 * Holds the fee record nested in MedicalInformationBeanVo's feeRecord: fee date, record,
 * description, number, type, type code, total fee and an int required indicator. All fields are
 * unchecked and are returned exactly as set.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

public class FeeRecordBeanVo extends BaseVo {

    private String feeDate;
    private String feeRecord;
    private String feeDesc;
    private String feeNo;
    /**
     * feeType and feeTypeCode are stored independently; nothing here keeps them consistent with
     * each other.
     */
    private String feeType;
    private String feeTypeCode;
    /**
     * Kept as a String, so a caller must parse it before comparing it or adding it to numeric
     * totals.
     */
    private String totalFee;
    /**
     * An int flag with no meaning decided in this class; it is only stored and returned.
     */
    private int required;

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }

    public String getFeeRecord() {
        return feeRecord;
    }

    public void setFeeRecord(String feeRecord) {
        this.feeRecord = feeRecord;
    }

    public String getFeeDesc() {
        return feeDesc;
    }

    public void setFeeDesc(String feeDesc) {
        this.feeDesc = feeDesc;
    }

    public String getFeeNo() {
        return feeNo;
    }

    public void setFeeNo(String feeNo) {
        this.feeNo = feeNo;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getFeeTypeCode() {
        return feeTypeCode;
    }

    public void setFeeTypeCode(String feeTypeCode) {
        this.feeTypeCode = feeTypeCode;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }
}
