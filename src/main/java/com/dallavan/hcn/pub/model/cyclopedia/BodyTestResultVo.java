package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

public class BodyTestResultVo extends BaseVo {

    /**
     * recordId : 6632
     * resultId : 1444
     * identifyResult : 60
     * exchangeCore : 234
     * physiqueType : 气郁质,痰湿质
     */

    public String recordId;
    public String resultId;
    /**
     * Declared int, so a fractional percentage such as 60.5 cannot be stored here.
     */
    public int identifyResult;//体质辩识结果（百分比，例如60.5，则显示60.5%）
    public int exchangeCore;//转换后的分值
    public String physiqueType;//体质属性
}
