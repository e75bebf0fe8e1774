/*
 * WeChat payment parameters. sign and Sign are two separate fields whose names differ only in
 * case.
 */
package com.dallavan.paylib.model;

public class WxTradeInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String Sign;
}
