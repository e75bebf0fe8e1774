package com.dallavan.hcn.pub.model.app.sign;

/**
 * 专家门诊签约收费项目
 */

public class SignPointVo {
    /** 收费项目 */
    public String item;
    /** 收费金额 */
    public String address;
}
