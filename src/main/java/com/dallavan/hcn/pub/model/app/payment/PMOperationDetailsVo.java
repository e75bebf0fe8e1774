/*
 * Holds one operation item line, with quantity as an int and price and total as Strings.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMOperationDetailsVo extends BaseVo {
    public String itemCode;
    public String itemName;
    public String price;
    public int quantity;
    public String remark;
    public String specification;
    public String totalFee;
}
