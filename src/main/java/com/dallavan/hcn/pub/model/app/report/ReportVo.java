package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 报告详情
 */
public class ReportVo extends BaseVo {
    /**
     * 报告日期
     */
    public String reportDt;
    /**
     * 报告单查看方式
     */
    public String reportViewType;
    /**
     * 医院名称
     */
    public String orgName;
    /**
     * 检验名称
     */
    public String labName;
    /**
     * 创建日期
     */
    public String createDt;
    /**
     * 检验信息总览
     */
    public List<LisDetailVo> details;
    /**
     * 培养信息总览
     */
    public List<BioDetailVo> bioDetails;
    /**
     * 涂片信息总览
     */
    public List<PlantDetailVo> plantDetails;
    /**
     * 检查名称
     */
    public String examName;
    /**
     * 检查可视化编址
     */
    public String examView;
    /**
     * 报告名称
     */
    public String comment;
    /**
     * 检查视图编址(多个)
     */
    public String[] pacs;
    /**
     * 报告机构名称
     */
    public String rpOrgName;
    /**
     * 检查 诊断
     */
    public String diagnose;
    /**
     * 检查专家诊断意见
     */
    public String diagnoseOpinion;
}
