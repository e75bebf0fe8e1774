package com.dallavan.hcn.pub.model.my.collectionmanage;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医院实体类
 */
public class CMHospitalVo extends BaseVo {
    /**
     * Favourite-hospital entry; level and nature hold codes as strings, with 0 meaning not set.
     */
    public String orgId; //    医院ID
    public String userId;
    public String objectId;
    public String objectType;
    public String fullName;//    全称
    public String shortName;//    简称
    public String nature;//    医院性质（0:未设置，1:卫生部，2:中医药）
    public String level;//    医院等级（0:未设置，1:一级；2:二级；3:三级；4:三级特等）
    public String latitude;//    纬度
    public String longitude;//    经度
    public String contactNo;//    联系电话（固定）
    public String regPhone;//    服务热线（24小时服务电话）
    public String homepage;//    医院首页
    public String address;//    医院详细地址
    public String trafficDesc;//    交通指引
    public String area;//    区域名称
    public String classify;//    分类名称
    /**
     * Primitive int, so an absent favourite id reads as 0.
     */
    public int id;//    收藏ID
    public String createDt;
}
