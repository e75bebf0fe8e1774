/*
 * Carries a server error code and text in public fields; getMessage returns that text.
 */
package com.dallavan.paylib.http.error.apiexception;

/**
 * 服务端返回的业务错误：code 非 200/1，message 为服务端消息
 */
public class ApiServerException extends RuntimeException {
    public int code;
    public String message;

    @Override
    public String getMessage() {
        return message;
    }
}
