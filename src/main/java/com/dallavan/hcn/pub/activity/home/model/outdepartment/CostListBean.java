/*
 * Describes one invoice row in an outpatient or inpatient cost record list: the hospital, invoice
 * number and status, amount, insurance type, cost date and the visit id. Every field is a String
 * and is stored without validation, so comparisons and arithmetic must work on text or parse it
 * first.
 */
package com.dallavan.hcn.pub.activity.home.model.outdepartment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 门诊/住院费用记录列表中的一条（发票），金额为文本
 */
public class CostListBean extends BaseVo {
    //医院编码
    private String hospitalCode;
    //医院名称
    private String hospitalName;
    //发票号
    private String invoiceNumber;
    //发票状态，"1" 未打印
    private String invoiceStatus;
    //金额
    private String amount;
    //医保类型
    private String vdType;
    //费用日期 yyyy-MM-dd HH:mm:ss
    private String costDate;
    //就诊ID
    private String patientCode;

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    /**
     * Compare as text, for example "1".equals(getInvoiceStatus()); that form also gives false
     * rather than failing when the status is null.
     */
    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    /**
     * Text, so summing rows needs a parse step. A null or non-numeric value would make that parse
     * fail.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getVdType() {
        return vdType;
    }

    public void setVdType(String vdType) {
        this.vdType = vdType;
    }

    /**
     * Full date-time text; callers that want only the date must cut or parse it.
     */
    public String getCostDate() {
        return costDate;
    }

    public void setCostDate(String costDate) {
        this.costDate = costDate;
    }

    public String getPatientCode() {
        return patientCode;
    }

    public void setPatientCode(String patientCode) {
        this.patientCode = patientCode;
    }

}
