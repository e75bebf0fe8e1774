package com.dallavan.hcn.pub.model.event;

import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

/**
 * EventBus message: the hospital or the patient of the reports screen changed; its tabs reload
 * for both.
 */
public class OrgAndPatientChangeEvent {
    private PMSelectHospitalVo orgVo;
    private FamilyVo mFamilyVo;

    /**
     * Both values travel in one event, so a single reload covers either change. Each is stored as
     * given, null included.
     */
    public OrgAndPatientChangeEvent(PMSelectHospitalVo orgVo, FamilyVo familyVo) {
        this.orgVo = orgVo;
        this.mFamilyVo = familyVo;
    }

    public PMSelectHospitalVo getOrgVo() {
        return orgVo;
    }

    public FamilyVo getmFamilyVo() {
        return mFamilyVo;
    }
}
