package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：短信验证码校验Return
 */
public class ChangePhoneReturnVo extends BaseVo {

    /**
     * 短信验证码校验结果
     * SUCCESS,验证成功
     * FALURE，失败
     */
    public String status;

    /**
     * 提示信息
     */
    public String msg;
}
