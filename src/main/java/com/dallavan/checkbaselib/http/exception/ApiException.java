/*
 * Checked exception that carries a numeric error code alongside the message; the optional cause
 * keeps the original failure attached.
 */
package com.dallavan.checkbaselib.http.exception;

/**
 * 统一的请求异常：错误码与给用户看的提示
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
