/*
 * Pairs a content string with an integer num, which defaults to 0.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

public class ImpressesVo extends BaseVo {
    public String content;
    public int num;
}
