package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 支付类型代码
 */
public class PayType extends BaseVo {
    /**
     * 支付类型
     */
    public String payType;
}
