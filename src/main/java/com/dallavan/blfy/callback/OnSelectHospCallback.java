/*
 * Callback through which the host returns the selected hospital area's code and name.
 */
package com.dallavan.blfy.callback;

/**
 * 宿主选择院区后回传院区编码与名称
 */
public interface OnSelectHospCallback {
    void setHosp(String code, String name);
}
