/*
 * Holds one payment option with its code, label, default flag, account, organization and request
 * URL.
 */
package com.dallavan.hcn.pub.base.pay.bean.pay;

import com.dallavan.hcn.pub.model.BaseVo;

public class PayType extends BaseVo {

    public String payTypeText;
    public String payType;
    public String payDefault;//0 非默认选中
    public String account;
    public String orgId;
    public String appId;//可不用
    public String developerId;//可不用
    public String apiArgs;//可不用
    public String appPayUrl;//这个参数是客户端提交请求的



}
