/*
 * Wraps one chosen ReVisitMedicineDefautlDocVo as an event object. The constructor and the setter
 * both store the given reference unchanged in one field, and the getter returns whatever was
 * stored last, including null.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event;

import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;

public class ChooseDocEvent {


    private ReVisitMedicineDefautlDocVo mReVisitMedicineDefautlDocVo;

    public ReVisitMedicineDefautlDocVo getmReVisitMedicineDefautlDocVo() {
        return mReVisitMedicineDefautlDocVo;
    }

    public void setmReVisitMedicineDefautlDocVo(ReVisitMedicineDefautlDocVo mReVisitMedicineDefautlDocVo) {
        this.mReVisitMedicineDefautlDocVo = mReVisitMedicineDefautlDocVo;
    }

    public ChooseDocEvent(ReVisitMedicineDefautlDocVo reVisitMedicineDefautlDocVo) {
        mReVisitMedicineDefautlDocVo = reVisitMedicineDefautlDocVo;
    }
}
