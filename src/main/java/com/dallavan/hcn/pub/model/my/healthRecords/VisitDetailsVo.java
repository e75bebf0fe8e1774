/*
 * Holds one visit's details for a patient at an institution, with exam and lab items, drugs and
 * general items each kept in its own list.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class VisitDetailsVo extends BaseVo {
    public String mpiid; //患者编号
    public String orgCode; //医院（机构代码）
    public String orgName; //医院（机构名称）
    public List<VisitExamDetailsVo> examLab;//检查检验项目
    public List<VisitDrugDetailsVo> drug;//药品项目
    public List<VisitCommonListDetailsVo> commonList;//通用项目
}
