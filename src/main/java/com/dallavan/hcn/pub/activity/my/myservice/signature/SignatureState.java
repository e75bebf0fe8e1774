package com.dallavan.hcn.pub.activity.my.myservice.signature;

import android.content.Context;

import com.dallavan.hcn.pub.model.servicerecord.ServiceBagItemVo;

/**
 * 签名状态处理接口
 */
public interface SignatureState {

    /**
     * 处理签名
     */
    void deal(Context context, ServiceBagItemVo bagItemVo);

}
