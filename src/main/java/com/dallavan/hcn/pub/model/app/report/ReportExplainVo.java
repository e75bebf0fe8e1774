/*
 * Explanation entry for a test item: a picture, the item id, its title, and a URL held in remark.
 */
package com.dallavan.hcn.pub.model.app.report;

import com.dallavan.hcn.pub.model.BaseVo;

public class ReportExplainVo extends BaseVo {
    /**
     * 说明图片
     */
    public String instructionPicture;
    /**
     * 检测项目ID
     */
    public String reportCatalog;
    /**
     * 检测项目名称
     */
    public String instructionTitle;
    /**
     * 说明URL
     */
    public String remark;
}
