/*
 * Keeps one process-wide signature context whose current state handles every deal call; it starts
 * in UnSignatureState, and setState swaps the handler, so deal goes to whichever state was set
 * last.
 */
package com.dallavan.hcn.pub.activity.my.myservice.signature;

import android.content.Context;

import com.dallavan.hcn.pub.model.servicerecord.ServiceBagItemVo;

/**
 * 签名上下文环境
 */
public class SignatureContext {

    // 当前状态
    private SignatureState currentState;

    /**
     * The holder class is initialized only on first getInstance, which creates the single instance
     * lazily and once.
     */
    private static class SingletonHolder {
        private static final SignatureContext instance = new SignatureContext();
    }

    private SignatureContext() {
        currentState = new UnSignatureState();
    }

    /**
     * 获取实例
     */
    public static SignatureContext getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 设置当前状态
     */
    public void setState(SignatureState currentState) {
        this.currentState = currentState;
    }

    /**
     * 处理签名
     */
    public void deal(Context context, ServiceBagItemVo bagItemVo) {
        currentState.deal(context, bagItemVo);
    }

}
