/*
 * Holds an inspection fee with its PMInspectDetailsVo lines; field for field it matches
 * PMOperationVo and differs only in the detail type.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMInspectVo extends BaseVo {
    public String deptId;
    public String deptName;
    public List<PMInspectDetailsVo> details;
    public String doctorId;
    public String doctorName;
    public String feeDate;
    public String feeName;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public String totalFee;
}
