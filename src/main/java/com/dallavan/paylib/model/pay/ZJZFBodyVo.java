/*
 * Payment body with business type "2", carrying a patient code, a budget settlement number, an
 * invoice number and a list of fee records.
 */
package com.dallavan.paylib.model.pay;

import java.util.List;

public class ZJZFBodyVo extends PayBodyVo {
    public String patientCode;
    //    PaymentBudgetNumber	String	缴费预算结算号码
    public String paymentBudgetNumber;
    //    InvoiceNumber	String	发票号码
    public String invoiceNumber;
    //    FeeRecords

    public List<FeeRecord> feeRecords;


    public ZJZFBodyVo() {
        super("2");
    }
}
