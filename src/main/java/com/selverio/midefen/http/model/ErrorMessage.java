/*
 * Carries the code and the message text from the error part of a platform reply; both stay null
 * until they are set.
 */
package com.selverio.midefen.http.model;

/**
 * 平台返回的错误信息
 */
public class ErrorMessage {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
