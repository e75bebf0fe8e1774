/*
 * Holds one department's physical-exam conclusion and the results of its exam items; PhysicalVo
 * keeps a list of these.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

public class PhyDeptDetailsVo extends BaseVo {
    public boolean is_show;
    public String medicaldeptname;//体检科室名称
    public String deptconclusion;//科室结论
    public List<PhyDeptProjectDetailsVo> project;//体检项目列表
}
