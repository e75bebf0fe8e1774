/*
 * Holds three search result lists: family medicines and reminders share the MedicineRemindListVo
 * row type, while catalogue hits use DrugVo.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DrugVo;

import java.util.List;

/** 用药搜索的结果：家庭用药、用药提醒与药品库中名称相符的药品。 */
public class SearchMedicineServiceVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    public List<MedicineRemindListVo> medDrugUsingList;
    public List<MedicineRemindListVo> medDrugRemindList;
    public List<DrugVo> drugList;
}
