/*
 * One drug sensitivity row for a bacterium: the drug, the test method, separate MIC, KB and ETEST
 * result strings with their unit, and the bacterium's id and name. BioDetailVo groups these rows
 * in its antiDetails list.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

public class AntiDetailVo extends BaseVo {
    /**
     * 药物id
     */
    public String antiId;
    /**
     * 药物名称
     */
    public String antiName;
    /**
     * 药物编号
     */
    public String antiNo;
    /**
     * 药敏方法ID
     */
    public String methodId;
    /**
     * 药敏方法名称
     */
    public String methodName;
    /**
     * 药敏结果
     */
    public String antiResult;
    /**
     * 药敏MIC结果
     */
    public String MICResult;
    /**
     * 药敏KB结果
     */
    public String KBResult;
    /**
     * 药敏ETEST结果
     */
    public String ETESTResult;
    /**
     * 结果单位
     */
    public String resultUnit;
    /**
     * 细菌ID
     */
    public String bioId;
    /**
     * 细菌名称
     */
    public String bioName;
}
