/*
 * Holds one health-card top-up record as plain public fields, with the amount and the time kept as
 * text rather than numbers.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class CardBusinessVo extends BaseVo {

    public String amt;//充值总额
    public String healthCardId;//就诊卡号
    public String transType;//交易类型
    public String createTime;//最后充值时间
    public String paychannel;//充值平台
    public String orderNO;//订单号
    public String merchantNo;//机构代码

}
