/*
 * Carries one tip for an appeal type and status pair, holding each as a code and as display text.
 */
package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

public class AppealExplainVo extends BaseVo {
    //  申诉类型
    public String appealType;
    //  申诉状态
    public String appealStatus;
    //  申诉类型(翻译字段)
    public String appealTypeText;
    //  申诉状态(翻译字段)
    public String appealStatusText;
    // 说明
    public String tip;
}
