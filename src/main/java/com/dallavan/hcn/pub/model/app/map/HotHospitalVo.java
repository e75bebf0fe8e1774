package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * Function : 热门医院
 */

public class HotHospitalVo extends BaseVo {

    /**
     * HosServiceVo sends this to the modules as the org or hospital code.
     */
    public String orgId;//机构id
    public String area;//区域
    public String classify;//分类
    public String number;//就医指南序号
    public String nature = "";

    public String shortName;//医院简称

    /**
     * Defaults to "". HosServiceVo passes it on as the organization or hospital name.
     */
    public String fullName = "";//医院全称
    public String level;
    public String fileId;//头像
    public String navigatorField;
    public String address;//地址
    public String longitude;//经度
    public String latitude;//纬度
}
