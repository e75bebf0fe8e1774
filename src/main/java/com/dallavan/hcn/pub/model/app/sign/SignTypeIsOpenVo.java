package com.dallavan.hcn.pub.model.app.sign;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约状态实体对象
 */
public class SignTypeIsOpenVo extends BaseVo {
    /**
     * 微信支付是否开启0关闭1开启
     */
    public String KTZF;
    /**
     * 支付方式:0公众号1授权第三方
     */
    public String ZFFS;
    /**
     * 支付金额限制开启区间（支付的分数）例如 2,3,5就代表以下的支付金额需要医生接诊后才能支付
     */
    public String ZFSJXZ;
}
