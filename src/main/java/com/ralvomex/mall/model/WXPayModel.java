package com.ralvomex.mall.model;

import java.io.Serializable;

/**
 * The fields of a WeChat Pay request (PayReq), read from the server's pay info.
 */
public class WXPayModel implements Serializable {
    /**
     * Every field is a String, which keeps the model Serializable for intent extras.
     */
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
