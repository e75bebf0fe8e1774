package com.dallavan.hcn.pub;

/** App-wide settings changed at run time. */
public class Constants {

    /** The WeChat app id of the current payment; set from the payment request before WeChat Pay starts. */
    public static String Wechat_APP_ID = "";
}
