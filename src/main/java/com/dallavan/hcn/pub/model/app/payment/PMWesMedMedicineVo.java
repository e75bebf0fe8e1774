/*
 * Holds a western medicine fee with its PMWesMedMedicineDetailsVo lines, using the same field set
 * as PMGetPayDetailVo.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMWesMedMedicineVo extends BaseVo {
    public String deptId;
    public String deptName;
    public List<PMWesMedMedicineDetailsVo> details;
    public String doctorId;
    public String doctorName;
    public String feeName;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public String totalFee;
}
