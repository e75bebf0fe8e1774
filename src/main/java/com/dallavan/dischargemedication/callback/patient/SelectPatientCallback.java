/*
 * Receives the PatientInfoVo delivered after an onPatientSelect request.
 */
package com.dallavan.dischargemedication.callback.patient;

import com.dallavan.dischargemedication.model.PatientInfoVo;

public interface SelectPatientCallback {
    void onSelectPatientReceiver(PatientInfoVo patient);
}
