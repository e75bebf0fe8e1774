/*
 * Holds a pre-settlement result: its numbers, three amounts and the fee records taking part. No
 * amount is derived from another here, so totalFee, amount and payAmount each hold exactly what
 * was set.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 预结算结果（hcn.diagnosisPayTrade.getPrecalculatedFee），随 "Key1" / "mPrecalMainVo" 传给支付页
 */
public class PrecalMainVo extends BaseVo {
    //预结算单号
    private String paymentBudgetNumber;
    //发票号
    private String invoiceNumber;
    //总费用
    private double totalFee;
    //现金支付
    private double amount;
    //应付金额
    private double payAmount;
    //参与结算的费用单
    private List<FeeRecordBeanVo> feeRecords;

    public String getPaymentBudgetNumber() {
        return paymentBudgetNumber;
    }

    public void setPaymentBudgetNumber(String paymentBudgetNumber) {
        this.paymentBudgetNumber = paymentBudgetNumber;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    /**
     * amount and payAmount are separate doubles with no computed link. Code choosing what to
     * charge must pick one explicitly rather than expect them to agree.
     */
    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so editing it changes this result.
     */
    public List<FeeRecordBeanVo> getFeeRecords() {
        return feeRecords;
    }

    public void setFeeRecords(List<FeeRecordBeanVo> feeRecords) {
        this.feeRecords = feeRecords;
    }
}
