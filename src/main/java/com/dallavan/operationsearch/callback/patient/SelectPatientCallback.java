package com.dallavan.operationsearch.callback.patient;

import com.dallavan.operationsearch.model.PatientInfoVo;

/**
 * 选择患者回调
 */
public interface SelectPatientCallback {

    /**
     * 返回选择的患者
     * @param patientVo 当前选择的患者信息
     */
    void onSelectPatientReceiver(PatientInfoVo patientVo);
}
