/*
 * Holds one settlement entry as three Strings, a fee name, remark and value, with plain accessors;
 * the value is text, so any sum over entries must parse it first.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

public class SettlementDetailsBean extends BaseVo {
    private String feeName;
    private String feeRemark;
    private String feeValue;

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getFeeRemark() {
        return feeRemark;
    }

    public void setFeeRemark(String feeRemark) {
        this.feeRemark = feeRemark;
    }

    public String getFeeValue() {
        return feeValue;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }
}
