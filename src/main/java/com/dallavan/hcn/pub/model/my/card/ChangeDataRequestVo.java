package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 平台接口 ：变更既往身份证办卡信息Request
 */
public class ChangeDataRequestVo extends BaseVo {

    /**
     * 卡号
     */
    public String healthCardId;

    /**
     * 民族
     */
    public String nation;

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
     * 详细户籍地址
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
