/*
 * Carries a pre-settlement result: a double amount to pay, the flag string described in the class
 * comment and a details string. Each is read and written through plain accessors, and no member
 * interprets the flag.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * preSettlementFlag:  预结算标志（0：无需预结算，1：有预结算）
 */

public class PreSettlementVo extends BaseVo {
    private double payAmount;
    private String preSettlementFlag;
    private String settlementDetails;

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getPreSettlementFlag() {
        return preSettlementFlag;
    }

    public void setPreSettlementFlag(String preSettlementFlag) {
        this.preSettlementFlag = preSettlementFlag;
    }

    public String getSettlementDetails() {
        return settlementDetails;
    }

    public void setSettlementDetails(String settlementDetails) {
        this.settlementDetails = settlementDetails;
    }
}
