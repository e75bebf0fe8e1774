/*
 * Single-method callback that hands the implementer an OnSelectAddressCallBack for reporting the
 * chosen address.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.callback.OnSelectAddressCallBack;

/**
 * Description :修改地址
 */
public interface OnChangeAddressListener {

    void changeAddress(OnSelectAddressCallBack onSelectAddressCallBack);

}
