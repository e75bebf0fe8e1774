/*
 * Holds update details as public strings: download address, version name and code, update type and
 * description.
 */
package com.dallavan.hcn.pub.model.update;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 获取App基本信息的返回参数
 */
public class BaseUpdateVo extends BaseVo{

    public   String downUrl;
    public   String versionName;
    public   String updateType;
    public   String description;
    public   String versionCode;
}
