/*
 * Groups one family member, keyed by mpiId, with that person's current medicines as
 * MedicineRemindListVo rows.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** 一位家庭成员和他正在用的药。 */
public class FamilyMedicineListVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public String mpiId;
    public String personName;
    public List<MedicineRemindListVo> medDrugUsingList;
}
