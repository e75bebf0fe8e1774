/*
 * Holds the payment history of one inpatient record: record code and number, patient name, an
 * amount already paid and a list of PaymentRecordBean entries. It is a plain BaseVo data holder
 * with unchecked getters and setters.
 */
package com.dallavan.hcn.pub.activity.home.model.inhospayfee;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PayFeeHistoryVo extends BaseVo {

    private String inHospitalRecordCode;
    private String inHospitalRecordNumber;
    private String patientName;
    /**
     * An int, while each PaymentRecordBean keeps payAmount as a double; nothing here sums the
     * records into this value, so the two can disagree.
     */
    private int payedAmount;
    /**
     * Null until setPaymentRecord is called; the getter returns this same list reference.
     */
    private List<PaymentRecordBean> paymentRecord;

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

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public int getPayedAmount() {
        return payedAmount;
    }

    public void setPayedAmount(int payedAmount) {
        this.payedAmount = payedAmount;
    }

    public List<PaymentRecordBean> getPaymentRecord() {
        return paymentRecord;
    }

    public void setPaymentRecord(List<PaymentRecordBean> paymentRecord) {
        this.paymentRecord = paymentRecord;
    }
}
