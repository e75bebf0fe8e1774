/*
 * Extends the business-type "1" body, adding a list of fee records and reporting business type "9"
 * instead.
 */
package com.dallavan.paylib.model.pay;

import java.util.List;

public class YZSGHBodyVo extends YYGHBodyVo {
    public List<FeeRecord> feeRecords;

    public String hisOrderNumber;//对应的订单编号
    public String paymentBudgetNumber;//缴费预算结算号码
    public String outpatientType;
    public YZSGHBodyVo() {
        // The implicit super() call first sets busType to "1", and this line then replaces it with
        // "9".
        this.busType = "9";
    }

}
