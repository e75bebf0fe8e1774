/*
 * Error reply shape: a head carrying a default code and message, and data left null.
 */
package com.selsalor.excalibur.model;

/**
 * 服务器返回错误对象
 */
public class LSeaErrorVo {


    public class ErrorHead extends LSeaBaseVo {

        public String errcode = "00010101";
        public String errmsg = "网络繁忙,请稍候重试";

    }

    public ErrorHead head = new ErrorHead();
    public String data = null;


}
