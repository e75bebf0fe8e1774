/*
 * Payment body with business type "4", carrying a patient code and an inpatient record number.
 */
package com.dallavan.paylib.model.pay;

public class ZYYJBodyVo extends PayBodyVo{
    public String patientCode;
    public String inHospitalRecordNumber;
    public ZYYJBodyVo() {
        super("4");
    }
}
