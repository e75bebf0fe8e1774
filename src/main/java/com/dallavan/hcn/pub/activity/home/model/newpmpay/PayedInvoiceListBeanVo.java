/*
 * Holds one paid invoice: its status and number, collector id and name, a diagnosisRecordId and an
 * orderId, a cost date, an amount, a pay status, fee and medical dates, a total fee and a list of
 * PayedCostListBeanVo items. It is a plain BaseVo data holder; fields are returned exactly as set,
 * with no checks.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PayedInvoiceListBeanVo extends BaseVo {

    private String invoiceStatus;//发票状态
    private String invoiceNumber;//发票编号
    private String tollCollector;//收费人
    private String tollCollectorName;//收费人姓名
    private String diagnosisRecordId;//门诊使用id
    private String orderId;//缴费使用id
    /**
     * Read and written only through getCostdate and setCostdate, with a lowercase d; there is no
     * getCostDate.
     */
    private String costDate;//上面的时间那个
    /**
     * amount is a double while totalFee is an int; nothing here relates the two, so they can hold
     * different values.
     */
    private double amount;
    /**
     * A raw string; this class does not interpret its values.
     */
    private String payStatus;
    /**
     * Null until setCostList is called; the getter returns this same list reference.
     */
    private List<PayedCostListBeanVo> costList;
    private String feeDate;
    private String medicalDate;
    /**
     * An int, so it cannot hold fractional amounts, unlike the double amount.
     */
    private int totalFee;


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCostdate() {
        return costDate;
    }

    public void setCostdate(String costDate) {
        this.costDate = costDate;
    }

    public String getDiagnosisRecordId() {
        return diagnosisRecordId;
    }

    public void setDiagnosisRecordId(String diagnosisRecordId) {
        this.diagnosisRecordId = diagnosisRecordId;
    }

    public String getFeeDate() {
        return feeDate;
    }

    public void setFeeDate(String feeDate) {
        this.feeDate = feeDate;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getMedicalDate() {
        return medicalDate;
    }

    public void setMedicalDate(String medicalDate) {
        this.medicalDate = medicalDate;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getTollCollector() {
        return tollCollector;
    }

    public void setTollCollector(String tollCollector) {
        this.tollCollector = tollCollector;
    }

    public String getTollCollectorName() {
        return tollCollectorName;
    }

    public void setTollCollectorName(String tollCollectorName) {
        this.tollCollectorName = tollCollectorName;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public List<PayedCostListBeanVo> getCostList() {
        return costList;
    }

    public void setCostList(List<PayedCostListBeanVo> costList) {
        this.costList = costList;
    }
}
