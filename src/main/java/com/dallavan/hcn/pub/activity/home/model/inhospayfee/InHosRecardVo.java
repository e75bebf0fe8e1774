/*
 * Holds one inpatient stay: two strings that together identify the record, and three amounts as
 * doubles. No relation between the amounts is computed or checked here, so selfFee and
 * totalBalance are taken as set rather than derived from totalFee.
 */
package com.dallavan.hcn.pub.activity.home.model.inhospayfee;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 住院记录（hcn.inpatientQueue.listHospitalizationRecord）
 */
public class InHosRecardVo extends BaseVo {
    //住院号
    private String inHospitalRecordCode;
    //住院次号
    private String inHospitalRecordNumber;
    //总费用
    private double totalFee;
    //自付金额
    private double selfFee;
    //预缴金余额
    private double totalBalance;

    public String getInHospitalRecordCode() {
        return inHospitalRecordCode;
    }

    public void setInHospitalRecordCode(String inHospitalRecordCode) {
        this.inHospitalRecordCode = inHospitalRecordCode;
    }

    public String getInHospitalRecordNumber() {
        return inHospitalRecordNumber;
    }

    public void setInHospitalRecordNumber(String inHospitalRecordNumber) {
        this.inHospitalRecordNumber = inHospitalRecordNumber;
    }

    /**
     * Amounts are doubles, so adding several can drift, e.g. 0.1 + 0.2 gives 0.30000000000000004;
     * round before showing money.
     */
    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getSelfFee() {
        return selfFee;
    }

    public void setSelfFee(double selfFee) {
        this.selfFee = selfFee;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }
}
