/*
 * One past constitution test record; subordinatePhysique packs several constitution names into one
 * comma-separated string.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 体质测试历史记录
 */
public class BodyTestHistoryVo extends BaseVo {

    public String recordId;//测试记录ID
    public String recordDate;//测试时间
    public String recordDoctor;//测试人
    public String subordinatePhysique;//归属体质名称(逗号隔开)
    public String title;//体质测试名称
}
