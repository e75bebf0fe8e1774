/*
 * Holds one item line of a fee detail, with dosage, frequency, usage and amounts all kept as
 * Strings; PMGetPayDetailVo lists these in its details.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMDetailVo extends BaseVo {
    public String days;
    public String dosage;
    public String dosageUnit;
    public String frequency;
    public String frequencyCode;
    public String groupNo;
    public String itemCode;
    public String itemName;
    /**
     * price, quantity and totalFee are text, so any arithmetic must parse them first.
     */
    public String price;
    public String quantity;
    public String remark;
    public String specification;
    public String totalFee;
    public String usage;
    public String usageCode;
}
