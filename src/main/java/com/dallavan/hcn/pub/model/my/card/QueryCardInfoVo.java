package com.dallavan.hcn.pub.model.my.card;

/**
 * 平台接口 ：查询社保卡信息Request
 */
public class QueryCardInfoVo extends CardBaseRequestVo {
    /**
     * 卡号
     */
    public String healthCardId;
}
