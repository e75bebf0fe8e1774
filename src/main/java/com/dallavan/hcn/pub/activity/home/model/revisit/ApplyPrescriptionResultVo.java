/*
 * Holds the result of a prescription-order application: the fee amount, the countdown before the
 * order is cancelled, the consult status and the order id. Each is exposed through a plain getter
 * and setter with no checks.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 接口返回的申请处方订单数据
 */
public class ApplyPrescriptionResultVo extends BaseVo {
    private double totalFee;//费用金额
    /**
     * No unit is fixed here; the value is stored and returned exactly as set.
     */
    private long remainingTime;//订单取消倒计时
    private String consultStatus;//咨询状态
    private String orderId;//订单id

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getConsultStatus() {
        return consultStatus;
    }

    public void setConsultStatus(String consultStatus) {
        this.consultStatus = consultStatus;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
