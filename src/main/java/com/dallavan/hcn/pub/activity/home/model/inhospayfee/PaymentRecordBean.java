/*
 * Describes one payment against an inpatient record and is the element type of PayFeeHistoryVo's
 * paymentRecord list. It stores an amount, bill number, mode, print status, paid time and channel
 * with unchecked getters and setters.
 */
package com.dallavan.hcn.pub.activity.home.model.inhospayfee;

import com.dallavan.hcn.pub.model.BaseVo;

public class PaymentRecordBean extends BaseVo {

    /**
     * A double, so fractions are kept, but binary floating point can show small rounding errors
     * when these amounts are summed.
     */
    private double payAmount;
    private String payBillNo;
    /**
     * Mode, print status and channel are kept as raw strings; this class neither validates them
     * nor maps them to any fixed set.
     */
    private String payMode;
    private String payPrintStatus;
    /**
     * Kept as text with no date parsing, so its format is whatever value was set.
     */
    private String payedTime;
    private String paymentChannel;

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayBillNo() {
        return payBillNo;
    }

    public void setPayBillNo(String payBillNo) {
        this.payBillNo = payBillNo;
    }

    public String getPayMode() {
        return payMode;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getPayPrintStatus() {
        return payPrintStatus;
    }

    public void setPayPrintStatus(String payPrintStatus) {
        this.payPrintStatus = payPrintStatus;
    }

    public String getPayedTime() {
        return payedTime;
    }

    public void setPayedTime(String payedTime) {
        this.payedTime = payedTime;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
