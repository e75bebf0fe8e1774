/*
 * Mutable value holder pairing a PatientVo with a CardsInfoVo; the constructor fills both and each
 * setter replaces one independently.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult.choosepatient;

import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;

public class OnlinePatientEvent {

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
     * Keeps the passed references unchanged; null arguments are accepted and later returned as
     * null.
     */
    public OnlinePatientEvent(PatientVo patientVo, CardsInfoVo cardsInfoVo) {
        this.patientVo = patientVo;
        this.cardsInfoVo = cardsInfoVo;
    }

}
