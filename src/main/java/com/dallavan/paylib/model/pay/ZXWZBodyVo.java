/*
 * Payment body with business type "6", carrying patient, doctor and consult identifiers.
 */
package com.dallavan.paylib.model.pay;

public class ZXWZBodyVo extends PayBodyVo{
    public String patientCode;
    public String doctorCode;
    public String consultId;
    public ZXWZBodyVo() {
        super("6");
    }
}
