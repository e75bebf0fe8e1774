/*
 * Holds a prescription's header strings plus its medicine lines in mx, one RecipeMedicineVo per
 * drug; the issue time kfsj stays a string until someone parses it.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** 处方详情（pcn.medDrugAppService getPrescriptionDetail）：医院、就诊科室、医生、开方时间与药品明细。 */
public class RecipeVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /** 医院名称 */
    public String yymc;
    /** 就诊科室 */
    public String jzks;
    /** 医生姓名 */
    public String ysxm;
    /** 开方时间 "yyyy-MM-dd HH:mm:ss" */
    public String kfsj;
    /** 明细 */
    public List<RecipeMedicineVo> mx;
}
