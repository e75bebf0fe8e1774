/*
 * Callback with one no-argument method, loginOut, for handling logout.
 */
package com.dallavan.checkappointment.callback;

public interface OnLoginoutListener {
    public void loginOut();
}
