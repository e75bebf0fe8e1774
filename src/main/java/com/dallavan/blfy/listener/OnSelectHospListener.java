/*
 * Single-method callback that hands the implementer an OnSelectHospCallback for returning a
 * selection.
 */
package com.dallavan.blfy.listener;

import com.dallavan.blfy.callback.OnSelectHospCallback;

/**
 * Description : 选择医院
 */
public interface OnSelectHospListener {

    void selectHosp(OnSelectHospCallback onSelectHospCallback);

}
