/*
 * Implementers run the payment and report the outcome through the given PayResultCallback.
 */
package com.dallavan.checkappointment.callback.pay;

public interface OnPayListener {
    void onPay(PayResultCallback callback);
}
