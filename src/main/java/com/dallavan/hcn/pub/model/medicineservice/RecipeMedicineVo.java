/*
 * Holds one prescription line as public string fields, the quantity included, so amounts need
 * parsing before any arithmetic.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

/** 处方中的一味药：药品名称、规格、数量与单位、用法、频次。 */
public class RecipeMedicineVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /** 药品名称 */
    public String ypmc;
    /** 规格 */
    public String gg;
    /** 数量 */
    public String sl;
    /** 单位 */
    public String dw;
    /** 用法 */
    public String yf;
    /** 频次 */
    public String pc;
}
