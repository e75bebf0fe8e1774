/*
 * Pairs the name of an exam item with its result text.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class PhyResultVo extends BaseVo{

    public String project;//检查项目
    public String content;//检查结果
}
