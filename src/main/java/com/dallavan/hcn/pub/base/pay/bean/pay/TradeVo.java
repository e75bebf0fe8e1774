/*
 * Carries a prepared trade's encrypted data, timestamp, signature, trade number and payment URL.
 */
package com.dallavan.hcn.pub.base.pay.bean.pay;

import com.dallavan.hcn.pub.model.BaseVo;

public class TradeVo extends BaseVo{

    public String encryptData;
    public String timeStamp;
    public String tradeInfo;
    public String developerId;
    public String sign;
    public String tradeNo;
    public String appPayUrl;
}
