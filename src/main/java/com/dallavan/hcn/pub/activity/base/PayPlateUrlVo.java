/*
 * Value object extending BaseVo with two public string fields.
 */
package com.dallavan.hcn.pub.activity.base;

import com.dallavan.hcn.pub.model.BaseVo;

public class PayPlateUrlVo extends BaseVo {
    public String payPlateFormUrl;
    public String appid;
}
