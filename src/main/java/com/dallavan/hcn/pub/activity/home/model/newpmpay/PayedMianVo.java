/*
 * Holds one patient's paid-fee records: patient code, medical card number and a list of
 * PayedInvoiceListBeanVo invoices, which starts null until set.
 */
package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 已缴费记录（hcn.diagnosisPayTrade.getPayedRecords）：病人及其发票列表
 */
public class PayedMianVo extends BaseVo {
    private String patientCode;
    private String patientMedicalCardNumber;
    /**
     * The setter keeps the caller's list reference, so changes made to that list afterwards show
     * through getInvoiceList().
     */
    private List<PayedInvoiceListBeanVo> invoiceList;

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

    public String getPatientMedicalCardNumber() {
        return patientMedicalCardNumber;
    }

    public void setPatientMedicalCardNumber(String patientMedicalCardNumber) {
        this.patientMedicalCardNumber = patientMedicalCardNumber;
    }

    public List<PayedInvoiceListBeanVo> getInvoiceList() {
        return invoiceList;
    }

    public void setInvoiceList(List<PayedInvoiceListBeanVo> invoiceList) {
        this.invoiceList = invoiceList;
    }
}
