/*
 * EventBus message carrying a chosen PatientVo and a CardsInfoVo;
 * ChoosePatientSimplePersonActivity posts it with only the patient filled in.
 */
package com.dallavan.hcn.pub.activity.choosepatient;

import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;

public class PatientEvent {
    private PatientVo patientVo;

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

    private CardsInfoVo cardsInfoVo;
    /**
     * Either argument may be null; the chooser screen passes null for card info.
     */
    public PatientEvent(PatientVo patientVo,CardsInfoVo cardsInfoVo){
        this.patientVo=patientVo;
        this.cardsInfoVo=cardsInfoVo;
    }
}
