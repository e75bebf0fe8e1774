package com.dallavan.hcn.pub.model.evaluate;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One evaluated item of an evaluation: its title and its stars.
 */
public class EvaluateStarBean extends BaseVo {
    public String content;
    /**
     * A float, so fractional scores such as 3.5 stars fit.
     */
    public float level;
}
