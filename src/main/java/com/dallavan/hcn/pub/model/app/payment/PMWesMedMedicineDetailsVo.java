/*
 * Holds one western medicine item line with the same field names as PMDetailVo, except that days
 * and quantity are ints.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMWesMedMedicineDetailsVo extends BaseVo{
    public int days;
    /**
     * Starts as "", unlike the other Strings here, which start null.
     */
    public String dosage = "";
    public String dosageUnit;
    public String frequency;
    public String frequencyCode;
    public String groupNo;
    public String itemCode;
    public String itemName;
    public String price;
    public int quantity;
    public String remark;
    public String specification;
    public String totalFee;
    public String usage;
    public String usageCode;
}
