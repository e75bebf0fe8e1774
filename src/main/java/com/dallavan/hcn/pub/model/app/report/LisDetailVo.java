/*
 * One lab test line: the item, its result and unit, upper and lower reference values, the device,
 * an abnormal flag (H, L, AN or P), a critical flag (H or N), a prompt and the cleaned result.
 * ReportVo lists these in details.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

public class LisDetailVo extends BaseVo {
    /**
     * lis ID
     */
    public String labId;
    /**
     * 检验项目
     */
    public String labName;
    /**
     * 检验结果
     */
    public String result;
    /**
     * 结果单位
     */
    public String resultUnit;
    /**
     * 参考值上限
     */
    public String referUpper;
    /**
     * 参考值下限
     */
    public String referLower;
    /**
     * 检验设备
     */
    public String labDevice;
    /**
     * 是否异常阳性--异常(H:高于正常值,L:低于正常值,AN异常 P阳性)
     */
    public String unusualFlag;
    /**
     * 是否危机阳性--是否危急(H:危急,N正常值)
     */
    public String crisisFlag;
    /**
     * 结果提示；目前仅用在检验项目
     */
    public String resultPrompt;
    /**
     * 结果清洗
     */
    public String resultClear;
    /**
     * 检验描述值
     */
    public String crisisDesc;
}
