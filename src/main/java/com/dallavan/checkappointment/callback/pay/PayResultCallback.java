/*
 * Receives the payment outcome as a single success flag.
 */
package com.dallavan.checkappointment.callback.pay;

public interface PayResultCallback {
    void onPayResult(boolean isPaySuccess);
}
