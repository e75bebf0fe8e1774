/*
 * Payment body with business type "3" that carries a patient code.
 */
package com.dallavan.paylib.model.pay;

public class ZHCZBodyVo extends PayBodyVo{
    public String patientCode;
    public ZHCZBodyVo() {
        super("3");
    }
}
