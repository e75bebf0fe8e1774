package com.dallavan.hcn.pub.activity.home.model.healthcard;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 电子健康卡注册结果（hcn.ehcService.register）。调用方只看结果是否为空，不读其中的字段。
 */
public class RegisterHealthCardVo extends BaseVo {
}
