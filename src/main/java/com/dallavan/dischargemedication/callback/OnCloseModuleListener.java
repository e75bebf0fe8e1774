/*
 * Declares one no-argument, no-result callback, onCloseModule, for implementers to supply.
 */
package com.dallavan.dischargemedication.callback;

public interface OnCloseModuleListener {
    void onCloseModule();
}
