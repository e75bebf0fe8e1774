package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：短信验证码发送Request
 */
public class CardCodeRequestVo extends BaseVo {

    /**
     * 需要校验验证码的手机号
     */
    public String phoneNo;
}
