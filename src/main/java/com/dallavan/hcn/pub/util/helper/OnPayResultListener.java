package com.dallavan.hcn.pub.util.helper;

/**
 * Outcome of an OriginalPayHelper payment: result is OriginalPayHelper.PAY_SUCCESS or PAY_FAILED
 * (as the server's notifyPayResult answers it), msg a text to show, tradeNo the order when known.
 */
public interface OnPayResultListener {

    /**
     * Compare result with OriginalPayHelper.PAY_SUCCESS and PAY_FAILED rather than literal
     * numbers.
     */
    void payResult(int result, String msg, String tradeNo);
}
