/*
 * User-level properties: an authentication flag defaulting to false, an invite code defaulting to
 * "", a telephone number and service access settings.
 */
package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.ServiceAccessVo;

import java.util.List;

/**
 * 用户属性
 */
public class PropertiesVo extends BaseVo {
    public Boolean authentication = false; // 是否认证
    public String inviteCode = ""; // 邀请码
    public String telephone; // 电话号码
    public List<ServiceAccessVo> serviceAccess;//服务权限配置
}
