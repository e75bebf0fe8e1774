/*
 * One label and value line of a pre-calculation result.
 */
package com.dallavan.hcn.pub.base.pay.bean;

import com.dallavan.hcn.pub.model.BaseVo;

public class PreCalculateItemVo extends BaseVo {
    public String displayName;//显示字段不一定不为空
    public String value;
}
