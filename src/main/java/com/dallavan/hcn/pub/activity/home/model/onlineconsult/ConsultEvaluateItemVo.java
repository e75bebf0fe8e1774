/*
 * Public-field holder pairing an int item id with an item name.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ConsultEvaluateItemVo extends BaseVo {
    public int itemId;
    public String itemName;
}
