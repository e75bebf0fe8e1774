package com.ralvomex.auth.model;

import java.io.Serializable;

/**
 * WeChat's sns/userinfo answer for a signed-in user.
 */
public class WXUserInfo implements Serializable {
    /**
     * Named as the keys of WeChat's answer; keep the names if these are filled by field name.
     */
    public String openid;
    public String nickname;
    // 1 男 2 女
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
}
