/*
 * Reports the payment outcome; only a failure carries a message string.
 */
package com.dallavan.paylib.callback;

/*支付结果回调*/
public interface IPayResultCallBack {
    void onPaySucceed();
    void onPayFailed(String errStr);
}
