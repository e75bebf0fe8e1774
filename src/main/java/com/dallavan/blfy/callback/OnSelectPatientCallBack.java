/*
 * Callback through which the host returns the patient the user selected.
 */
package com.dallavan.blfy.callback;

import com.dallavan.blfy.model.BlfyPatientVo;

/**
 * 宿主选择就诊人后回传
 */
public interface OnSelectPatientCallBack {
    void selectPatient(BlfyPatientVo patientVo);
}
