/*
 * Holds one date that has medication records as a full date-time string, so calendar code has to
 * cut or parse the day out of it.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

/** 有家庭用药记录的一个日期（pcn.medDrugAppService queryMedDrugUsingTime），日历上打点用。 */
public class DateListVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /** "yyyy-MM-dd HH:mm:ss" */
    public String createTime;
}
