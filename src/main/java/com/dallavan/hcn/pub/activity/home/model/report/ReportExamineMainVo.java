/*
 * Wraps one page of exam report rows. The list is null until set.
 */
package com.dallavan.hcn.pub.activity.home.model.report;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/**
 * 检查报告分页结果
 */
public class ReportExamineMainVo extends BaseVo {

    private List<ReportExamineDataBeanVo> data;//当前页的报告

    public List<ReportExamineDataBeanVo> getData() {
        return data;
    }

    public void setData(List<ReportExamineDataBeanVo> data) {
        this.data = data;
    }

}
