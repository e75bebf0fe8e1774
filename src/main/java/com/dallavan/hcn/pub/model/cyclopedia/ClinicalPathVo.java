/*
 * Clinical pathway search hit, holding an id and a name and typed as an encyclopedia item.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

/**
 * 临床路径
 */
public class ClinicalPathVo extends CycloBaseVo {
    public String clinicalPathId;// 临床路径ID
    public String clinicalPathName;// 临床路径名称
}
