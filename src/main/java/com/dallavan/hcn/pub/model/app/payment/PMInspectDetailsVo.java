/*
 * Holds one inspection item line, with the fields of PMOperationDetailsVo plus a position String.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMInspectDetailsVo extends BaseVo {
    public String itemCode;
    public String itemName;
    public String position;
    public String price;
    public int quantity;
    public String remark;
    public String specification;
    public String totalFee;
}
