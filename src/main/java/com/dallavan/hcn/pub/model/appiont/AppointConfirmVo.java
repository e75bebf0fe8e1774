/*
 * Holds the reply to an appointment confirmation: the registration record id and sequence number
 * that the fee submission carries, the fee shown for confirmation, an auto-cancel countdown, and
 * hospital, registration and transaction ids. Fields are private behind plain getters and setters;
 * buideJson reads nothing and toJson returns null.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：预约确认提交之后的返回值VO，预约费用确认页面信息确认显示，预约费用提交返回所需参数
 */

public class AppointConfirmVo extends AbsBaseVoSerializ {
    private String regRecordId; // 挂号流水 Y 预约费用提交要携带的参数，预约费用提交 可携带
    private String payFee; // 挂号费 Y 挂号费用，预约信息确认确认费用要显示的
    private String regSeqNo;// 看诊排序号（N，预约费用提交 可携带）
    /**
     * Seconds until the booking order is cancelled automatically, so 120 means two minutes;
     * PaymentBudgetVo keeps its remaining time in milliseconds instead.
     */
    private long countdown; // 预约订单自动取消时间（单位：秒）：预约倒计时
    /**
     * A String here, while AppiontSubmitResult holds registrationId as an int.
     */
    private String registrationId;//医院注册id
    private String orgId;
    private String transactionId;

    public String getRegRecordId() {
        return regRecordId;
    }

    public void setRegRecordId(String regRecordId) {
        this.regRecordId = regRecordId;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getRegSeqNo() {
        return regSeqNo;
    }

    public void setRegSeqNo(String regSeqNo) {
        this.regSeqNo = regSeqNo;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public void buideJson(JSONObject obj) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
