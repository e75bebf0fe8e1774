/*
 * Holds the medication home page's two lists as public fields; either one stays null when it is
 * never set, so check for null before iterating.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 用药服务首页（pcn.medDrugAppService queryFamilyMedicationInfo）：当前的用药提醒，
 * 以及每位家庭成员的家庭用药。
 */
public class MedicineServiceVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public List<MedicineRemindListVo> medDrugRemindList;
    public List<FamilyMedicineListVo> medicationList;
}
