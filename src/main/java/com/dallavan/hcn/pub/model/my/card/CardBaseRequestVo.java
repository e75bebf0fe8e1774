package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：个人领用社保卡的状态查询-通用接口Request
 * 激活社保卡信息-通用接口Request
 */
public class CardBaseRequestVo extends BaseVo {

    /**
     * 证件类型
     */
    public String docuType;

    /**
     * 出生医学证明号
     */
    public String docuId;

    /**
     * 国籍
     */
    public String nationality;
}
