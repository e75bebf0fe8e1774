/*
 * Wraps one page of lab report rows. The list is null until set.
 */
package com.dallavan.hcn.pub.activity.home.model.report;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/**
 * 检验报告分页结果
 */
public class ReportCheckMainVo extends BaseVo {

    private List<ReportCheckDataBeanVo> data;//当前页的报告

    public List<ReportCheckDataBeanVo> getData() {
        return data;
    }

    public void setData(List<ReportCheckDataBeanVo> data) {
        this.data = data;
    }

}
