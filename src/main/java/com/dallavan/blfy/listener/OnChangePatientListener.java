package com.dallavan.blfy.listener;

import com.dallavan.blfy.callback.OnSelectPatientCallBack;

/**
 * Description :修改就诊人
 */
public interface OnChangePatientListener {

    /**
     * 跳转到选择就诊人页面
     */
    void changePatient(OnSelectPatientCallBack onSelectPatientCallBack);

}
