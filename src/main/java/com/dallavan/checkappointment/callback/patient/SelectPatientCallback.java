package com.dallavan.checkappointment.callback.patient;

import com.dallavan.checkappointment.model.PatientInfoVo;

/**
 * 功能： 就诊人选择 回调
 */

public interface SelectPatientCallback {
    /**
     * 需要向就诊人选择界面传递参数
     * @param info
     */
    void onSelectPatientReceiver(PatientInfoVo info);
}
