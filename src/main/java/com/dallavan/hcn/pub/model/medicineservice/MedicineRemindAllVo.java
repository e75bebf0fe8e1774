/*
 * Pairs a day with its reminders. The no-argument constructor leaves both fields null. The
 * two-argument constructor stores the given list itself, not a copy, so later changes to that list
 * show up here.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** 某一天创建的用药提醒一组：日期与当天的提醒。 */
public class MedicineRemindAllVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String createTime;
    public List<MedicineRemindListVo> medDrugRemindList;

    public MedicineRemindAllVo() {
    }

    /** A day ("yyyy-MM-dd") and the reminders created on it. */
    public MedicineRemindAllVo(String createTime, List<MedicineRemindListVo> medDrugRemindList) {
        this.createTime = createTime;
        this.medDrugRemindList = medDrugRemindList;
    }
}
