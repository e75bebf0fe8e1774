/*
 * Holds a fee's department, doctor, fee number and type, and total, along with its item lines as a
 * list of PMDetailVo. It has the same field set as PMWesMedMedicineVo apart from the element type.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PMGetPayDetailVo extends BaseVo {
    public String deptId;
    public String deptName;
    public List<PMDetailVo> details;
    public String doctorId;
    public String doctorName;
    public String feeName;
    public String feeNo;
    public String feeType;
    public String feeTypeCode;
    public String totalFee;
}
