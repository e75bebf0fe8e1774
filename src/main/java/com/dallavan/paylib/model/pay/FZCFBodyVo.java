/*
 * Payment body with business type "8", carrying an invoice number, a payment order id and
 * identification numbers.
 */
package com.dallavan.paylib.model.pay;

public class FZCFBodyVo extends PayBodyVo {
    public String invoiceNumber;
    public String paymentOrderId;
    public String identificationNumbers;

    public FZCFBodyVo() {
        super("8");
    }
}
