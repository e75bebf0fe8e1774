/*
 * Pairs an item name with an address, both Strings.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMGuidesVo extends BaseVo {
    public String address;
    public String itemName;
}
