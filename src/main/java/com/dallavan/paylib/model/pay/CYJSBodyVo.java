/*
 * Payment body with business type "5", carrying an inpatient record number, a patient code and a
 * merchant order number.
 */
package com.dallavan.paylib.model.pay;

public class CYJSBodyVo extends PayBodyVo{
    public String inHospitalRecordNumber;
    public String patientCode;
    public String merchantOrderNo;

    public CYJSBodyVo(){
        super("5");
    }
}
