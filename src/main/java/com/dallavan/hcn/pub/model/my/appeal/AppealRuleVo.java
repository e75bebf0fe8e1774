/*
 * Holds one appeal rule: its id and the text of the rule.
 */
package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

public class AppealRuleVo extends BaseVo {

    // 申诉规则Id
    public String appealRegularId;
    // 规定说明
    public String appealRegularDesc;
}
