/*
 * Holds a discharge pre-settlement result: the budget number, total fee and payable amount. Every
 * value is a String, so the payment page can show and send the amounts exactly as received, with
 * no rounding or formatting.
 */
package com.dallavan.hcn.pub.activity.home.model.outHospital;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 出院结算预结算结果，随 "Key1" 传给支付页；金额按文本保存，支付页直接显示和上送
 */
public class OutPrecalVo extends BaseVo {
    //预结算单号
    private String paymentBudgetNumber;
    //总费用
    private String totalFee;
    //应付金额
    private String payAmount;

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * Text, not a number; any arithmetic on it needs parsing first.
     */
    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }
}
