/*
 * Plain mutable holder that pairs a PatientVo with a CardsInfoVo so both can be handed around as
 * one object.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.choosepatient;

import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;

public class OnLineConsultPatientEvent {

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

    /**
     * Stores both references as given with no null check, so either getter can return null.
     */
    public OnLineConsultPatientEvent(PatientVo patientVo, CardsInfoVo cardsInfoVo) {
        this.patientVo = patientVo;
        this.cardsInfoVo = cardsInfoVo;
    }

}
