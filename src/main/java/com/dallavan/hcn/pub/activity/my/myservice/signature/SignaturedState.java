/*
 * State for a signed item; deal is empty, so SignatureContext.deal does nothing while this state
 * is set.
 */
package com.dallavan.hcn.pub.activity.my.myservice.signature;

import android.content.Context;

import com.dallavan.hcn.pub.model.servicerecord.ServiceBagItemVo;

/**
 * 已签名状态处理器
 */
public class SignaturedState implements SignatureState {

    @Override
    public void deal(Context context, ServiceBagItemVo bagItemVo) {
    }

}
