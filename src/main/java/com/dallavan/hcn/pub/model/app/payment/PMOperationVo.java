/*
 * Holds an operation fee with its PMOperationDetailsVo lines; it adds feeDate to the field set of
 * PMGetPayDetailVo.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMOperationVo extends BaseVo{
    public String deptId;
    public String deptName;
    public List<PMOperationDetailsVo> details;
    public String doctorId;
    public String doctorName;
    public String feeDate;
    public String feeName;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public String totalFee;
}
