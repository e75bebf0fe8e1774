/*
 * Holds one transaction's detail in private fields behind plain getters and setters, with no logic
 * of its own.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 一笔交易的详情（hcn.payTradeV2.getPayTradeInfoDetailById）
 */
public class TransactionDetailVo extends BaseVo {

    private String tradeNo;//订单号
    private String description;//交易项目
    private String finishTime;//交易日期
    private String personName;//交易人姓名
    private String phoneNo;//交易人电话
    private String idCard;//交易人身份证
    /**
     * The amount is a boxed Double, so it stays null unless it is set, and unboxing it unchecked
     * would throw NullPointerException.
     */
    private Double totalFee;//交易金额
    private String orgName;//交易机构
    private String account;//流水号
    private String tradeStatusText;//交易状态

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returned as the raw string that was set; no date parsing or formatting happens here.
     */
    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * Returns the ID card number exactly as it was stored, with no masking applied here.
     */
    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    /**
     * May return null; code that formats or adds amounts must check for null before unboxing.
     */
    public Double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(Double totalFee) {
        this.totalFee = totalFee;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTradeStatusText() {
        return tradeStatusText;
    }

    public void setTradeStatusText(String tradeStatusText) {
        this.tradeStatusText = tradeStatusText;
    }

}
