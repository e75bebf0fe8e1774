/*
 * Callback through which the host app returns the address the user selected.
 */
package com.dallavan.blfy.callback;

import com.dallavan.blfy.model.BlfyAddressVo;

/**
 * 宿主选择收货地址后回传
 */
public interface OnSelectAddressCallBack {
    void selectAddress(BlfyAddressVo addressVo);
}
