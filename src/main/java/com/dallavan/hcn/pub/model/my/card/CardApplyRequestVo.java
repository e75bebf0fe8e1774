package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：领取社保卡Request
 */
public class CardApplyRequestVo extends BaseVo {

    /**
     * 人名
     */
    public String name;

    /**
     * 出生医学证明号
     */
    public String docuId;

    /**
     * 证件类型
     */
    public String docuType;

    /**
     * 国籍
     */
    public String nationality;

    /**
     * 民族
     */
    public String nation;

    /**
     * 性别
     * 1-男，2-女
     */
    public String sex;

    /**
     * 出生日期
     */
    public String birth;

    /**
     * 联系电话
     */
    public String phone;

    /**
     * 职业
     */
    public String profession;

    /**
     * 文化程度
     */
    public String educationLevel;

    /**
     * 户籍地址
     */
    public String address2;

    /**
     * 户籍省的编码
     */
    public String provcode2;

    /**
     * 户籍省的名称
     */
    public String provname2;

    /**
     * 户籍市的编码
     */
    public String citycode2;

    /**
     * 户籍市的名称
     */
    public String cityname2;

    /**
     * 户籍县的编码
     */
    public String countycode2;

    /**
     * 户籍县的名称
     */
    public String countyname2;

    /**
     * 户籍乡镇的编码
     */
    public String towncode2;

    /**
     * 户籍乡镇的名称
     */
    public String townname2;

    /**
     * 户籍村的编码
     */
    public String villagecode2;

    /**
     * 户籍村的名称
     */
    public String villagename2;
}
