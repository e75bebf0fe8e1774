/*
 * Receives a person's card record from the platform. It holds personal details, the card number
 * and health id, and two sets of address parts. Fields ending in 2 belong to the
 * household-registration address, and unsuffixed ones belong to the other address. The 2-suffixed
 * names match those in the card apply and change request classes, so values can be copied across
 * by name.
 */
package com.dallavan.hcn.pub.model.my.card;

import com.dallavan.hcn.pub.model.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台接口 ：社保卡信息Return
 */
public class CardInfoReturnVo extends BaseVo {

    /**
     * 婚姻状况
     */
    public String maritalStatus;
    /**
     * 学历编码
     */
    public String educationLevel;
    /**
     * 职业类型代码
     */
    public String profession;
    /**
     * 手机号码
     */
    public String phone;
    /**
     * 邮政编码
     */
    public String postcode;
    /**
     * 实有人口联系电话
     */
    public String tel;

    /**
     * 实有人口编号
     */
    public String newFarmid;

    /**
     * 户籍村编码
     */
    public String villagecode2;

    /**
     * 户籍村名称
     */
    public String villagename2;

    /**
     * 户籍乡（镇）编码
     */
    public String towncode2;
    /**
     * 户籍乡（镇）名称
     */
    public String townname2;

    /**
     * 县（区）名称
     */
    public String countyname;
    /**
     * 户籍县（区）名称
     */
    public String countyname2;

    /**
     * 市（州）名称
     */
    public String cityname;
    /**
     * 户籍市（州）名称
     */
    public String cityname2;

    /**
     * 省（市）代码
     */
    public String provcode;
    /**
     * 户籍省（市）代码
     */
    public String provcode2;

    /**
     * 省（市）名称
     */
    public String provname;
    /**
     * 户籍省（市）名称
     */
    public String provname2;

    /**
     * 人员出生日期
     */
    public String birth;
    /**
     * 人员住址
     */
    public String address2;

    /**
     * 人员姓名
     */
    public String name;

    /**
     * 血缘号
     */
    public String healthId;

    /**
     * 性别
     */
    public String sex;

    /**
     * 卡号
     */
    public String healthCardId;

    /**
     * 民族
     */
    public String nation;

    /**
     * These undocumented code and name fields follow the same rule: the unsuffixed citycode,
     * countycode, towncode and villagecode pair with cityname, countyname, townname and
     * villagename. citycode2 and countycode2 pair with the documented cityname2 and countyname2.
     */
    public String citycode;
    public String citycode2;
    public String countycode;
    public String countycode2;
    public String towncode;
    public String townname;
    public String villagecode;
    public String villagename;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
