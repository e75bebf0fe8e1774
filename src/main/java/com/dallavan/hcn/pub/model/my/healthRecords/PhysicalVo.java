/*
 * Holds one patient's physical-exam report: the institution, the summary, the doctor's advice, and
 * the results for each department as PhyDeptDetailsVo entries.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PhysicalVo extends BaseVo {
    public String mpiid; //患者编号
    public String orgCode; //医院（机构代码）
    public String orgName; //医院（机构名称）
    public String review; //体检总结
    public String doctorAdvice; //医生意见
    public List<PhyDeptDetailsVo> deptProject;//科室项目
}
