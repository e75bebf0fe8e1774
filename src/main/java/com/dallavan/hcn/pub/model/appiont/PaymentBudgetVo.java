/*
 * Carries what the payment step needs: budget order number, settlement details, amount due as a
 * double, and remaining time to pay, each behind a plain getter and setter.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 描述：支付所需参数vo
 */

public class PaymentBudgetVo extends BaseVo {
    private String   paymentBudgetNumber;//付款预算单号
    private String   settlementDetails;//结算明细
    /**
     * A double, unlike the string payAmount in AppiontSubmitResult.
     */
    private double   payAmount;//应收金额
    /**
     * Milliseconds, while AppointConfirmVo counts its countdown in seconds: 90000 here equals 90
     * there.
     */
    private long     remainingPaymentTime;//剩余支付时间   单位：毫秒

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }

    public String getSettlementDetails() {
        return settlementDetails;
    }

    public void setSettlementDetails(String settlementDetails) {
        this.settlementDetails = settlementDetails;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public long getRemainingPaymentTime() {
        return remainingPaymentTime;
    }

    public void setRemainingPaymentTime(long remainingPaymentTime) {
        this.remainingPaymentTime = remainingPaymentTime;
    }
}
