package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：获取行政区划数据Return
 */
public class CardRegionReturnVo extends BaseVo {

    /**
     * 行政区划代码
     */
    public String code;

    /**
     * 中文名称
     */
    public String name;

    /**
     * 级别
     * 1-省（市）
     * 2-市（州）
     * 3-县（区）
     * 4-乡（镇）
     * 5村
     */
    public String level;

}
