/*
 * One smear result in a lab report: the test item, organism type, method, result and conclusion,
 * time, sample medium and result number. Its abnormal flag uses Y or N rather than the H, L, AN or
 * P codes of LisDetailVo, while the critical flag uses H or N in both. ReportVo lists these in
 * plantDetails.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

public class PlantDetailVo extends BaseVo {
    /**
     * 检验项目
     */
    public String labId;
    /**
     * 检验项目名称
     */
    public String labName;
    /**
     * 细菌类型编码
     */
    public String plantTypeId;
    /**
     * 细菌类型名称
     */
    public String plantTypeName;
    /**
     * 检验方法项目
     */
    public String findMethod;
    /**
     * 检验结果
     */
    public String plantResult;
    /**
     * 结果项目
     */
    public String resultType;
    /**
     * 检验结论
     */
    public String plantCondition;
    /**
     * 检验时间
     */
    public String plantTime;
    /**
     * 检验样本类型
     */
    public String medium;
    /**
     * 结果编号
     */
    public String plantResultNo;
    /**
     * 是否异常--Y异常 N正常
     */
    public String unusualFlag;
    /**
     * 检验危机值 --是否危急(H:危急,N:正常)
     */
    public String crisisFlag;
    /**
     * 检验危机值描述
     */
    public String crisisDesc;

}
