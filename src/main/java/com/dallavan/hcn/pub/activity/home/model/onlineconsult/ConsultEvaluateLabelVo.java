/*
 * Public-field holder pairing an int id with a content string.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ConsultEvaluateLabelVo extends BaseVo {
    public String content;
    public int id;
}
