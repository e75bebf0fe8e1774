/*
 * Mutable value holder that pairs a patient with one of their cards, built through its
 * two-argument constructor.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;

public class PatientEvent {
    private PatientVo patientVo;

    private CardsInfoVo cardsInfoVo;

    public PatientVo getPatientVo() {
        return patientVo;
    }

    public void setPatientVo(PatientVo patientVo) {
        this.patientVo = patientVo;
    }

    public CardsInfoVo getCardsInfoVo() {
        return cardsInfoVo;
    }

    public void setCardsInfoVo(CardsInfoVo cardsInfoVo) {
        this.cardsInfoVo = cardsInfoVo;
    }

    public PatientEvent(PatientVo patientVo, CardsInfoVo cardsInfoVo) {
        this.patientVo = patientVo;
        this.cardsInfoVo = cardsInfoVo;
    }
}
