/*
 * Holds version details as public strings: build, install address, short version, name, changelog
 * and version number.
 */
package com.dallavan.hcn.pub.model.update;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * fir.im 检测更新接口返回的应用版本信息
 */
public class FirImUpdateVo extends BaseVo{

    public   String build;
    public   String installUrl;
    public   String versionShort;
    public   String name;
    public   String changelog;
    public   String version;
}
