/*
 * Asks the implementer to pick a patient and report it through the given callback.
 */
package com.dallavan.dischargemedication.callback.patient;

public interface OnSelectPatientListener {
    void onPatientSelect(SelectPatientCallback callback);
}
