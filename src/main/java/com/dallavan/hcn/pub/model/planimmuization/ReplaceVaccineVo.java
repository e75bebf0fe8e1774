/*
 * Links a master vaccine to its substitute within a plan, with a date, a dose count and a status;
 * all fields start as empty strings, not null.
 */
package com.dallavan.hcn.pub.model.planimmuization;

/**
 * 替代疫苗数据
 */
public class ReplaceVaccineVo {
    public String relationId = "";
    public String rdid = "";
    public String masterVaccineId = "";
    public String subVaccineId = "";
    public String masterVaccineName = "";
    public String subVaccineName = "";
    public String inoculationDate = "";
    public String relationCode = "";
    public String times = "";
    public String status = "";


}
