/*
 * Detail of an examine or inspection item: codes and names, reference value, indications,
 * contraindications, expected goal, clinical meaning and notes, all kept as strings.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

/**
 * 检验详情
 */
public class TestItemDetailVo extends CycloBaseVo {
    public String examineCode;
    public String examineName;
    public String examineAppName;
    public String examineAppCode;
    public String inspectionName;
    public String inspectionCode;
    public String ref;// 参考值
    public String indication;// 适应症
    public String contraindication;// 禁忌症
    public String effect;// 预期目标
    public String clinicalValue;// 临床意义
    public String notes;// 注意事项
}
