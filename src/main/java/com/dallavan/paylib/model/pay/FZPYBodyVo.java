/*
 * Payment body with business type "7", carrying doctor, consult, patient and department codes plus
 * a parent visit number.
 */
package com.dallavan.paylib.model.pay;

public class FZPYBodyVo extends PayBodyVo{
    public String doctorCode;
    public String consultId;
    public String patientCode;
    public String departmentCode;
    public String parentVisitNo;//母亲的就诊号，针对新生儿挂号时候填写
    public FZPYBodyVo() {
        super("7");
    }
}
