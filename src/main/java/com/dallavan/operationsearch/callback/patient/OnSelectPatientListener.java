package com.dallavan.operationsearch.callback.patient;

/**
 * 选择当前需要查看的患者
 */
public interface OnSelectPatientListener {
    /**
     * 需要重新选择患者
     * @param callback 选择回调
     */
    void onPatientSelect(SelectPatientCallback callback);
}
