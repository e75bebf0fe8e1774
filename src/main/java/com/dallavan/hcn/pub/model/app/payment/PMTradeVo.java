/*
 * Holds a trade number and its trade info text.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMTradeVo extends BaseVo {
    public String tradeInfo;
    public String tradeNo;
}
