/*
 * Describes one fee record, as listed in PMOrderVo.feeRecords, with the numeric ids as ints and
 * the price as a double.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

public class PMFeeVo extends BaseVo {
    public int applyId;
    public int aserviceId;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public String personGroup;
    /**
     * Unlike the String amounts in the other payment types, this is a double, so binary rounding
     * applies: 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double price;
    public int serviceId;
    public String serviceName;
    public int spServiceId;
    public String spServiceName;
    public String tenantId;
}
