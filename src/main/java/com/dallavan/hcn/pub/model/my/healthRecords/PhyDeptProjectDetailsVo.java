/*
 * One physical-exam item with its result, unit, reference value and note, all kept as text.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class PhyDeptProjectDetailsVo extends BaseVo {
    public String name;//项目名称
    public String unit;//单位
    public String result;//结果
    public String reference;//标准值
    public String memo;//备注
}
