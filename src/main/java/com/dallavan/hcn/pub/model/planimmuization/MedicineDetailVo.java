/*
 * Describes one vaccine with its ids, code, type, dose count, age in months, notes, effects and
 * timestamps, all held as plain strings with no parsing in this class.
 */
package com.dallavan.hcn.pub.model.planimmuization;

import com.dallavan.hcn.pub.model.BaseVo;

public class MedicineDetailVo extends BaseVo {
    public String vaccineId;
    public String vaccineName;
    public String vaccineCode;
    public String vaccineAbbr;
    public String vaccineType;
    public String times;
    public String monthsAge;
    public String notes;
    public String effect;
    public String parts;
    public String sideEffect;
    public String taboo;
    public String isEnable;
    public String createDt;
    public String lastModifyDt;


}
