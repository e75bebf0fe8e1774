/*
 * Holds a result code and message, fee totals, a precalId, a list of PMItemsVo and a list of
 * duplicated Strings.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMPreSettlementResultVo extends BaseVo {
    public String extraFeeDesc;
    public String resultCode;
    public String resultMessage;
    public String insuranceType;
    public List<PMItemsVo> items;
    public String precalId;
    public String selfPay;
    public String totalFee;
    public List<String> duplicated;

    /**
     * Only these three fields start as ""; precalId, the amounts and both lists stay null until
     * set.
     */
    public PMPreSettlementResultVo() {
        extraFeeDesc = "";
        resultMessage="";
        resultCode="";
    }
}
