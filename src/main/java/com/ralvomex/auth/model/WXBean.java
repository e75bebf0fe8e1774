package com.ralvomex.auth.model;

import java.io.Serializable;

/**
 * WeChat's answer to the access_token exchange of the sign-in code.
 */
public class WXBean implements Serializable {
    /**
     * Named as the keys of WeChat's answer; keep the names if these are filled by field name.
     */
    public String access_token;
    public long expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;
}
