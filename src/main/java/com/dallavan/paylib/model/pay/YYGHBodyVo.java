/*
 * Payment body with business type "1", carrying an order number, a budget settlement number, a
 * visit type, an invoice number and a patient code.
 */
package com.dallavan.paylib.model.pay;

public class YYGHBodyVo extends PayBodyVo {

    public String hisOrderNumber;//对应的订单编号
    public String paymentBudgetNumber;//缴费预算结算号码
    public String outpatientType;
    //就诊类型(S-结算，R-挂号，J-缴费费号)
    public String invoiceNumber;//发票号码
    public String patientCode;

    public YYGHBodyVo() {
        super("1");
    }

}
