package com.dallavan.checkappointment.model;

/** The patient a check appointment is for: the discharge-medication module's PatientInfoVo. */
public class PatientInfoVo extends com.dallavan.dischargemedication.model.PatientInfoVo {
}
