/*
 * One row of a report list: report id, organisation, item, date, view mode, read and added flags,
 * type (1 lab test, 2 examination) and source, all held as strings.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

public class ReportListVo extends BaseVo {
    private static final long serialVersionUID = 1L;

    /**
     * 报告ID
     */
    public String odsId;
    /**
     * 报告机构名称
     */
    public String orgName;
    /**
     * 报告项目名称
     */
    public String itemName;
    /**
     * 报告日期
     */
    public String reportDt;
    /**
     * 报告单查看方式
     */
    public String reportViewType;
    /**
     * 阅读标记
     */
    public String readFlag;
    /**
     * 添加标记
     */
    public String confirmFlag;
    /**
     * 报告类型 1检验 2检查
     */
    public String reportType;
    /***
     * 来源
     */
    public String reportSource;
}
