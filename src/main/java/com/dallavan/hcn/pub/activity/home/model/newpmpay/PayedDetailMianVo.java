/*
 * Holds one paid fee's detail: who paid, invoice number, insurance and payment fields, refund data
 * and the fee records. Only userName, avatar and invoiceNumber have accessors; the rest are public
 * fields read and written directly.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 已缴费详情（hcn.diagnosisPayTrade.getFeeDetail）
 */
public class PayedDetailMianVo extends BaseVo {
    /**
     * userName and avatar are stored as given, with no formatting or default applied here.
     */
    private String userName;
    private String avatar;
    private String invoiceNumber;
    //医保类型
    public String insuranceType;
    //自付金额
    public double payAmount;
    //总金额
    public double dec;
    //支付方式
    public String payType;
    //支付流水号
    public String agtOrderNumber;
    //退款时间
    public String refundTime;
    //退款单号
    public String refundNumber;
    //费用明细
    public List<RecordBean> record;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
}
