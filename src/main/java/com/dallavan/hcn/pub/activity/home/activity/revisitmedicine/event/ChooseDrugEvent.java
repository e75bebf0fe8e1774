/*
 * Bundles a list of ChoiceItem entries with one ClinicMedicineListVo into a single event object.
 * The constructor stores both references as given, so the list is shared with the caller rather
 * than copied. Each setter replaces one of the two fields on its own.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.event;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;

import java.util.ArrayList;

public class ChooseDrugEvent {

    private ClinicMedicineListVo mClinicMedicineListVo;

    private ArrayList<ChoiceItem> tempList;

    public ArrayList<ChoiceItem> getTempList() {
        return tempList;
    }

    public void setTempList(ArrayList<ChoiceItem> tempList) {
        this.tempList = tempList;
    }

    public ClinicMedicineListVo getmClinicMedicineListVo() {
        return mClinicMedicineListVo;
    }

    public void setmClinicMedicineListVo(ClinicMedicineListVo mClinicMedicineListVo) {
        this.mClinicMedicineListVo = mClinicMedicineListVo;
    }

    public ChooseDrugEvent(ArrayList<ChoiceItem> list, ClinicMedicineListVo clinicMedicineListVo) {
        tempList = list;
        mClinicMedicineListVo = clinicMedicineListVo;
    }
}
