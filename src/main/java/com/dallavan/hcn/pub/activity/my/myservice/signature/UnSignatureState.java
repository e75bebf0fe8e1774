/*
 * Starting state of SignatureContext; deal is empty, so deal calls do nothing until another state
 * is set.
 */
package com.dallavan.hcn.pub.activity.my.myservice.signature;

import android.content.Context;

import com.dallavan.hcn.pub.model.servicerecord.ServiceBagItemVo;

/**
 * 待签名状态处理器
 */
public class UnSignatureState implements SignatureState {

    @Override
    public void deal(Context context, ServiceBagItemVo bagItemVo) {
    }

}
