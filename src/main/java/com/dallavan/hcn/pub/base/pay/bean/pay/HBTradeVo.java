package com.dallavan.hcn.pub.base.pay.bean.pay;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * <p>Title: HBTradeVo</p>
 * <p>Description: 汇宝的订单信息</p>
 */
public class HBTradeVo extends BaseVo {
    /**
     * 0	String	V2	支付方式
     * 1	b_merchant	V10	商户号
     * 2	orderInfo		H5进行自动充值的时候需要进行跳转的地址，快捷支付字段可不传
     * 3	wxAppId		微信支付必传，如：wx213123423
     * 4	应具体订单数而定	LongText	参加JSON描述的订单信息，（注意！！）这里的支付金额应该是单笔支付金额
     * 5	v50	MD5	签名值
     */
    public String payType; // "T1001"
    /**
     * Per the field table above, sign is the MD5 signature and orderInfo carries the per-payment
     * amount.
     */
    public String merchantId;// 商户号(分配给给商户的一串号码)
    public String url;
    public String wxAppId;
    public String orderInfo;
    public String sign;
}
