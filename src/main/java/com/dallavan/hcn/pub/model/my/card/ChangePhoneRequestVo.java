package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：短信验证码校验Request
 */
public class ChangePhoneRequestVo extends BaseVo {

    /**
     * 需要校验验证码的手机号
     */
    public String phoneNo;

    /**
     * 短信验证码
     */
    public String identifyingCode;
}
