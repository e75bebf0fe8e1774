/*
 * Serializable holder for user profile fields such as nickname, avatar image URLs, gender,
 * province, city and VIP levels; every field is public and mutable, nothing is validated, and
 * toString joins the values into one bracketed line.
 */
package com.ralvomex.auth.model;

import java.io.Serializable;

public class QQUserInfo implements Serializable {
    /**
     * A fixed value lets the JVM keep reading stored instances after fields change, instead of
     * computing a new ID from the class shape.
     */
    private static final long serialVersionUID = -357362411937580555L;
    /**
     * Not included in toString, unlike every other field.
     */
    public String id;
    public int is_yellow_year_vip;
    public int yellow_vip_level;
    public int ret;
    public int vip;
    public int level;
    public int is_yellow_vip;
    public String figureurl_qq_1;

    // 高清头像
    public String figureurl_qq_2;

    public String nickname;
    // 小头像
    public String figureurl;

    // 中头像
    public String figureurl_1;
    // 大头像
    public String figureurl_2;
    // 性别
    public String gender;
    public String msg;
    //省(直辖市)
    public String province;
    //市(直辖市区)
    public String city;

    @Override
    public String toString() {
        // Null strings print as "null" through concatenation, so this never throws on an unset
        // field.
        return "QQUserInfo [is_yellow_year_vip=" + is_yellow_year_vip + ", yellow_vip_level=" + yellow_vip_level + ", ret=" + ret + ", vip=" + vip + ", level=" + level + ", is_yellow_vip=" + is_yellow_vip + ", figureurl_qq_1=" + figureurl_qq_1 + ", figureurl_qq_2=" + figureurl_qq_2 + ", nickname=" + nickname + ", figureurl=" + figureurl + ", figureurl_1=" + figureurl_1 + ", figureurl_2=" + figureurl_2 + ", gender=" + gender + ", msg=" + msg + ", province=" + province + ", city=" + city + "]";
    }

}
