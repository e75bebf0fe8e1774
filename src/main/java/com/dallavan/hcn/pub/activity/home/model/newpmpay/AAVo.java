package com.dallavan.hcn.pub.activity.home.model.newpmpay;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 自己定义的VO，不需要后台返回的值
 */
public class AAVo extends BaseVo {
}
