/*
 * Declares one no-argument, no-result callback, loginOut, for implementers to supply.
 */
package com.dallavan.dischargemedication.callback;

public interface OnLoginoutListener {
    void loginOut();
}
