/*
 * One fee entry, made of a fee type name, a fee number and a fee type code, used in the fee lists
 * of payment bodies.
 */
package com.dallavan.paylib.model.pay;

public class FeeRecord {
    public String feeTypeName;//费别名称
    public String feeNo;
    public String feeTypeCode;

}
