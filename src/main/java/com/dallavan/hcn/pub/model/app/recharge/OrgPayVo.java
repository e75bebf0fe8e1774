package com.dallavan.hcn.pub.model.app.recharge;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 支付结果信息
 */
public class OrgPayVo extends BaseVo{
    /**
     * 支付金额
     */
    public String account;
    /**
     * 支付类型
     */
    public String payType;
    /**
     * 支付类型说明
     */
    public String payTypeText;
    /**
     * 医院编号
     */
    public String orgId;
}
