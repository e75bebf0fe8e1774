/*
 * Holds a herbal fee with the header fields shared with PMInspectVo, plus decoction text, usage
 * and a quantity, with PMHerbalMedicineDetailsVo lines in details.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMHerbalMedicineVo extends BaseVo{
    public String decoctionDesc;
    public String deptId;
    public String deptName;
    public List<PMHerbalMedicineDetailsVo> details;
    public String doctorId;
    public String doctorName;
    public String feeDate;
    public String feeName;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    /**
     * This int defaults to 0 and is separate from each detail line's own quantity.
     */
    public int quantity;
    public String totalFee;
    public String usage;
}
