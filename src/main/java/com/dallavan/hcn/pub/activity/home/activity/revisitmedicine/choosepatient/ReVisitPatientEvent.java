/*
 * Event object pairing a patient with a card. ChoosePatientPersonActivity posts it on EventBus
 * when a row is tapped, always passing a new empty CardsInfoVo as the card.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient;

import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;

public class ReVisitPatientEvent {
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

    public ReVisitPatientEvent(PatientVo patientVo, CardsInfoVo cardsInfoVo) {
        this.patientVo = patientVo;
        this.cardsInfoVo = cardsInfoVo;
    }
}
