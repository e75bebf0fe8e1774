/*
 * Reports the outcome of the business step; a failure carries an error text and the order number.
 */
package com.dallavan.paylib.callback;

/*向自己服务器交货（订货或充值成功）的结果回调*/
public interface IBusResultCallback {
    void onBusSucceed();
    void onBusFailed(String errStr,String orderNo);
}
