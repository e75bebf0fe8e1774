package com.dallavan.hcn.pub.model.app.recharge;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 住院预交金充值支付后相关信息
 */
public class RechargePayVo extends BaseVo {
    /**
     * 患者姓名
     */
    public String patientName;
    /**
     * 充值金额
     */
    public String totalFee;
    /**
     * 支付方式说明
     */
    public String payTypeText;
    /**
     * 完成充值时间
     */
    public String finishTime;
}
