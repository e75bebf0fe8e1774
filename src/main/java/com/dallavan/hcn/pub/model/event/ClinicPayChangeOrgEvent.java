package com.dallavan.hcn.pub.model.event;

import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

/**
 * EventBus message: the user picked another hospital (campus) on a main screen with tabs; the
 * tabs' lists reload for it.
 */
public class ClinicPayChangeOrgEvent {
    /**
     * Set once in the constructor. There is no setter, so the picked hospital cannot change
     * afterwards.
     */
    private PMSelectHospitalVo orgVo;

    public ClinicPayChangeOrgEvent(PMSelectHospitalVo orgVo) {
        this.orgVo = orgVo;
    }

    public PMSelectHospitalVo getOrgVo() {
        return orgVo;
    }
}
