/*
 * Reports an outcome as two strings, an error code and an argument payload.
 * HPayResultGetChannelListener extends it for list results.
 */
package com.quadedex.payment.hpaysdk.interfaces;

/**
 * 调用hpay sdk结果后的回调接口
 * */
public interface HPayResultListener {
	void result(String errcode, String args);
}
