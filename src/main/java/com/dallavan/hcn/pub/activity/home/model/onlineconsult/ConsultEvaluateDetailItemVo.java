/*
 * Public-field holder pairing a text content with a float level.
 */
package com.dallavan.hcn.pub.activity.home.model.onlineconsult;

import com.dallavan.hcn.pub.model.BaseVo;

public class ConsultEvaluateDetailItemVo extends BaseVo {
    public String content;
    public float level;
}
