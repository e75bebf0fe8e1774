package com.dallavan.hcn.pub.model.app.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院使用的BaseMainOrg
 */
public class BaseMainOrg extends AbsBaseVoSerializ {

    public String orgId;// id,
    public String fullName;// 全称
    public String shortName;// 简称
    public String avatarField;// 医院头像avatar_field_id
    public String nature;// 性质
    public String classify;// 分类
    public String level;// 等级
    /**
     * area, areaLevel and orgStandardType hold codes as text, for example "1" for the main city.
     * Compare them with equals, not ==.
     */
    public String area;// 所属地区 1主城,2其他地区
    public String areaLevel;// 二级分类
    public String province;// 省份
    public String city;// 城市
    public String district;// 区县
    public String street;// 街道
    /**
     * Each *Text field holds the display name for the code field of the same name above it.
     */
    public String provinceText;// 省份
    public String cityText;// 城市
    public String districtText;// 区县
    public String streetText;// 街道
    public String address;// 机构所在街道
    /**
     * Coordinates are kept as strings, so parse them before any distance math.
     */
    public String longitude;// 经度
    public String latitude;// 纬度
    public String consultNo;//咨询热线
    public String personIncharge;// 负责人名称
    public String contactNo;// 固定电话
    public String trafficDesc;// 交通指引
    public String mnemonic;// 助记码
    public String emergencyNo;//急救电话
    public String fax;// 传真
    public String postcode;// 邮编
    public String homepage;// 机构网址
    public String status;// 书否有效
    public String qrCode;//二维码
    /**
     * unitId is a one-digit code stored as text. The comment lists its values.
     */
    public String unitId;// 医院归属（1为公立,2为私立医院,3为医验证保险,4为社区护理中心,5为养老服务中心）
    public String medicalOrgId;// 医院系统查询医院ID
    public String localOrgId;// 医院系统查询医院ID
    public String createDt;// create_dt
    public String porgId;// 上级机构ID
    public String lastModify;// 最后修改时间
    public String orgStandardType;// 机构标准类型 1二甲,2三甲
    public String description;// 描述
    public String testHisUrl;
    public String qrAvatarFileId;
    public String proPacsUrl;
    public String proHisUrl;
    public String proRegUrl;
    public String proLisUrl;
    public String sealFileId;
    public String socialCreditCode;//社会信用代码
    /// <summary>
    /// 法定代表人
    /// </summary>
    public String legalPerson;
    public String regionname;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    /**
     * Returns null, and buideJson is empty, so neither method writes or reads any of these fields.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}
