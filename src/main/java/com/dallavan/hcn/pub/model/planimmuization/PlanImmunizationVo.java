/*
 * Holds one vaccination plan entry for a child and turns its string status and date fields into
 * display values: a vaccinated or not-vaccinated label, a delay in days taken from the end date,
 * and the gap in days between the start date and today. The ifHeadNotDone flag and the substitute
 * vaccine list are stored only. The date helpers in DateFormatUtils do the day arithmetic.
 */
package com.dallavan.hcn.pub.model.planimmuization;

import android.text.TextUtils;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateFormatUtils;

import java.util.Date;
import java.util.List;

/**
 * 我的的接种计划数据
 */
public class PlanImmunizationVo extends BaseVo {
    /**
     * Fields start as empty strings rather than null.
     */
    public String planId = "";
    public String mpiId = "";
    public String vaccineId = "";
    public String vaccineName = "";
    public String vaccineType = "";
    public String no = "";
    public String times = "";
    public String startDt = "";
    public String endDt = "";
    public String status = "";
    public String source = "";
    public String createUser = "";
    public String createDt = "";
    public String isEnable = "";
    public String monthsAge = "";
    public String monthsAgeStr = "";
    public String inoculationDate = "";
    public boolean ifHeadNotDone = false;//上一个疫苗是否未接种
    public List<ReplaceVaccineVo> substitutableVaccineList; //替代疫苗集合

    /**
     * Only a status of exactly "0" gives the not-vaccinated label; every other value, including
     * the default "", gives the vaccinated label.
     */
    public String getIsDone() {
        if (TextUtils.equals("0", status)) {
            return "未接种";
        } else {
            return "已接种";
        }

    }


    /**
     * 推迟的天数
     */
    public String getIsDelay() {

        // An empty or null end date returns "" without calling the date helper.
        if (TextUtils.isEmpty(endDt) || endDt.split(" ").length < 0) {
            return "";
        }
        // Gets the day difference between endDt and today's date, with both passed as strings to
        // DateFormatUtils.getDaySub, then narrows the result to int.
        int i = (int) DateFormatUtils.getDaySub(endDt, DateFormatUtils.formatDate(new Date()));

        // A negative difference also returns "", so callers receive either "" or a non-negative
        // day count as text.
        if (i < 0) {
            return "";
        } else {
            return String.valueOf(i);
        }
    }

    /**
     * 开始日期与今天相隔的天数
     */
    public int getTimeGap() {
        if (TextUtils.isEmpty(startDt) || startDt.split(" ").length < 0) {
            return 999;
        }
        // Taking the absolute value treats dates on either side of today the same, so getDaySub
        // results of -3 and 3 both give 3.
        int i = (int) Math.abs(DateFormatUtils.getDaySub(startDt, DateFormatUtils.formatDate(new Date())));
        if (i < 0) {
            return 999;
        } else {
            return i;
        }
    }


}
