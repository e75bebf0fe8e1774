/*
 * Holds one fee entry's date, description, number, type and total as Strings, plus a required
 * flag; PMGetStayPayListVo lists these.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMReceiptVo extends BaseVo {
    public String feeDate;
    public String feeDesc;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public String totalFee;
    /**
     * This is a String, so a check must compare text, as in "1".equals(required), rather than use
     * ==.
     */
    public String required = "0";//默认为不选中 0 否  1是
}
