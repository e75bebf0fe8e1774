/*
 * Gathers an order's patient and inpatient identifiers, certificate, org ids, pay and trade type,
 * status, total, and the PMFeeVo entries it covers.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMOrderVo extends BaseVo {
    /**
     * applyId is an int that defaults to 0, while every other id here is a String.
     */
    public int applyId;
    public String bedNo;
    public String certificateNo;
    public String certificateType;
    public String externalTradeNo;
    public List<PMFeeVo> feeRecords;
    public String idCard;
    public String inpatientNo;
    public String inpatientSerialNo;
    public String invoiceNumber;
    public String localOrgId;
    public String orgId;
    public String patientId;
    public String patientName;
    public String payType;
    public String precalId;
    public String regsitraTionId;
    public String status;
    public String totalFee;
    public String tradeType;
}
