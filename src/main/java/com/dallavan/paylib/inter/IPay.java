/*
 * Payment entry point taking an amount, a nullable payment callback and a business-delivery
 * callback.
 */
package com.dallavan.paylib.inter;

import android.support.annotation.Nullable;

import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;

/**
 * 聚合支付标准接口
 */
public interface IPay {
     void doPay(double amt, @Nullable IPayResultCallBack payResultCallBack, IBusResultCallback busResultCallback);
}
