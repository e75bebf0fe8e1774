/*
 * Payment body with business type "13", carrying an order number, a budget settlement number, a
 * visit type and a prepayment invoice number.
 */
package com.dallavan.paylib.model.pay;

public class QDQHBodyVo extends PayBodyVo {

    public String hisOrderNumber;//对应的订单编号
    public String paymentBudgetNumber;//缴费预算结算号码
    public String outpatientType
            ;//就诊类型(S-结算，R-挂号，J-缴费费号)
    public String invoiceNumber;//预交号码(即发票号)

    public QDQHBodyVo() {
        super("13");
    }

}
