/*
 * Adds contact, traffic and description fields to the hot-hospital record, and maps a two-digit
 * level code to its Chinese grade label.
 */
package com.dallavan.hcn.pub.model.app.map;

/**
 * 医院详情
 */
public class HospitalDetailVo extends HotHospitalVo {

    public String path;
    public String localOrgId;
    public String contactNo;
    public String fax;
    public String regPhone;
    public String emergencyNo;
    public String homepage;
    public String consultNo;
    public String trafficDesc;
    public String description;

    /**
     * fileId and navigatorField hide HotHospitalVo's fields of the same names, so code that holds
     * a HotHospitalVo reference reads the parent's copies.
     */
    public String fileId;
    public String avatarField;
    public String navigatorField;
    public String avglevel = "0";

    /**
     * Reads the level passed in, not a field. level must be non-null. For example, "32" gives
     * 三级甲等, and any unlisted code gives "".
     */
    public String getHosLevelTxt(String level) {
        if (level.equals("10"))return "一级";
        if (level.equals("11"))return "一级甲等";
        if (level.equals("12"))return "一级乙等";
        if (level.equals("13"))return "一级丙等";
        if (level.equals("20"))return "二级";
        if (level.equals("21"))return "二级甲等";
        if (level.equals("22"))return "二级乙等";
        if (level.equals("23"))return "二级丙等";
        if (level.equals("30"))return "三级";
        if (level.equals("31"))return "三级特等";
        if (level.equals("32"))return "三级甲等";
        if (level.equals("33"))return "三级乙等";
        if (level.equals("34"))return "三级丙等";
        return "";
    }
}
