/*
 * Carries an order and payment record as public fields with no accessors, so callers read and
 * write them directly. Amounts such as totalFee and selfPay are kept as strings, and feeRecords is
 * an untyped list of objects.
 */
package com.dallavan.hcn.pub.activity.home.model;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class NewPMOrderVo extends BaseVo {

    public String notify;
    public String localOrgId;
    public int applyId;
    public String tradeType;
    public String invoiceNumber;
    public String patientId;
    public String idCard;
    public String patientName;
    public String externalTradeNo;
    public String totalFee;
    public String certificateType;
    public String certificateNo;
    public String paymentBudgetNumber;
    public String status;
    public String precalId;
    public String payer;
    public String orgId;
    public String inpatientNo;
    public String inpatientSerialNo;
    public String bedNo;
    public String selfPay;
    public String payType;
    public List<Object> feeRecords;
    public String identificationNumbers;
}
