/*
 * Pairs a display name with a value, as listed in PMPreSettlementResultVo.items.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMItemsVo extends BaseVo {
    public String displayName;
    public String value;
}
