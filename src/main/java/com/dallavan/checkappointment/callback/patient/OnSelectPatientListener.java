/*
 * Implementers receive a SelectPatientCallback and report the chosen patient through it.
 */
package com.dallavan.checkappointment.callback.patient;

public interface OnSelectPatientListener {
    public void onPatientSelect(SelectPatientCallback callback);
}
