/*
 * Payment body with business type "10" that also carries a case history id.
 */
package com.dallavan.paylib.model.pay;

public class BLFYBodyVo extends PayBodyVo {
    public String caseHistoryId;//病例号

    public BLFYBodyVo() {
        super("10");
    }
}
