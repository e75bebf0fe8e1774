/*
 * Holds one herbal item line: the fields of PMOperationDetailsVo plus a groupNo, with quantity as
 * an int and the amounts as Strings.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMHerbalMedicineDetailsVo extends BaseVo{
    public String groupNo;
    public String itemCode;
    public String itemName;
    public String price;
    public int quantity;
    public String remark;
    public String specification;
    public String totalFee;
}
