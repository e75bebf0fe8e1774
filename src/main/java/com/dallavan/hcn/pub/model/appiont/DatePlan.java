/*
 * Pairs a date string with its plan status string.
 */
package com.dallavan.hcn.pub.model.appiont;

import com.dallavan.hcn.pub.model.BaseVo;

public class DatePlan extends BaseVo {
    /**
     * 日期
     */
    public String time;
    /**
     * 状态
     */
    public String planStatus;
}
