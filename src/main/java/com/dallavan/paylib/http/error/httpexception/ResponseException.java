/*
 * Wraps the underlying network throwable with an error code; the message field is set separately,
 * and getMessage returns null until it is.
 */
package com.dallavan.paylib.http.error.httpexception;

/**
 * 网络层异常：code 为 ExceptionHandle 约定的错误类型，message 为给用户看的提示
 */
public class ResponseException extends Exception {
    public int code;
    public String message;

    public ResponseException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
