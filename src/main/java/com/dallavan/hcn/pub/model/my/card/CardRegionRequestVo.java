package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：获取行政区划数据Request
 */
public class CardRegionRequestVo extends BaseVo {

    /**
     * 行政区划代码
     */
    public String code;
}
