/*
 * Maps any throwable to an ApiException by type, tested in order, using codes 1000 to 1003 for the
 * cases it builds itself.
 */
package com.dallavan.dmbaselib.http.exception;

import com.alibaba.fastjson.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求过程中的各种异常转换成 ApiException
 */
public class ExceptionEnginer {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            // An ApiException, such as one thrown by ResultConverter with the server's code,
            // passes through unchanged.
            return (ApiException) e;
        } else if (e instanceof HttpException) {
            // The HTTP status goes into the message, e.g. a 404 response gives 网络错误(404).
            return new ApiException(e, HTTP_ERROR, "网络错误(" + ((HttpException) e).code() + ")");
        } else if (e instanceof JSONException) {
            return new ApiException(e, PARSE_ERROR, "解析错误");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new ApiException(e, NETWORK_ERROR, "连接失败，请检查网络");
        } else if (e instanceof SocketTimeoutException) {
            return new ApiException(e, NETWORK_ERROR, "网络连接超时");
        }
        // Anything unmatched, including a null argument, becomes UNKNOWN.
        return new ApiException(e, UNKNOWN, "未知错误");
    }
}
