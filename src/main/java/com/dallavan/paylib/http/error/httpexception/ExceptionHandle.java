/*
 * Turns any Throwable from a network call into a ResponseException carrying one ERROR code and a
 * short user-facing message. It tests the type in a fixed order and returns at the first match.
 * ConnectException, SocketException and SocketTimeoutException are all IOExceptions, so they must
 * be tested before the generic IOException branch or they would be reported as DATA_READ_ERROR.
 * Anything unmatched becomes UNKNOWN_ERROR.
 */
package com.dallavan.paylib.http.error.httpexception;

import android.net.ParseException;

import com.alibaba.fastjson.JSONException;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.HttpException;

/**
 * Http错误接管
 */
public class ExceptionHandle {

    public static ResponseException handleError(Throwable e) {
        ResponseException ex;
        if (e instanceof HttpException) {             //HTTP错误
            HttpException httpException = (HttpException) e;
            int httpCode = httpException.code();
            // Every HttpException gets HTTP_ERROR. A message is set here only for 4xx and 5xx, so
            // a code such as 304 returns with no message assigned in this method.
            ex = new ResponseException(e, ERROR.HTTP_ERROR);
            //均视为网络错误
            if (httpCode >= 400 && httpCode < 500) {
                ex.message = "客户端请求错误";
            } else if (httpCode >= 500) {
                ex.message = "服务器处理出现错误";
            }
            return ex;
        }
        // Parse failures from Gson, fastjson and android.net.ParseException all share PARSE_ERROR.
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ResponseException(e, ERROR.PARSE_ERROR);
            ex.message = "解析错误";
            return ex;
        }
        if (e instanceof ConnectException
                || e instanceof SocketException) {
            ex = new ResponseException(e, ERROR.CONNECT_ERROR);
            ex.message = "连接失败";
            return ex;
        }
        if (e instanceof ConnectTimeoutException
                || e instanceof SocketTimeoutException) {
            ex = new ResponseException(e, ERROR.NETWORK_TIMEOUT);
            ex.message = "请求超时";
            return ex;
        }
        // UnknownHostException and SSLHandshakeException are IOExceptions too. They are excluded
        // here so they fall through to their own more specific branches below.
        if (e instanceof IOException
                && !(e instanceof UnknownHostException)
                && !(e instanceof SSLHandshakeException)) {
            ex = new ResponseException(e, ERROR.DATA_READ_ERROR);
            ex.message = "数据读取失败";
            return ex;
        }
        if (e instanceof UnknownHostException) {
            ex = new ResponseException(e, ERROR.UNKNOWM_HOSE);
            ex.message = "请检查网络";
            return ex;
        }
        if (e instanceof SSLHandshakeException) {//证书验证失败
            ex = new ResponseException(e, ERROR.SSL_ERROR);
            ex.message = "证书验证失败";
            return ex;
        }
        ex = new ResponseException(e, ERROR.UNKNOWN_ERROR);
        ex.message = "未知错误";
        return ex;
    }

    /**
     * 约定异常
     */
    private final class ERROR {
        public static final int UNKNOWN_ERROR = 1000;//未知错误
        public static final int PARSE_ERROR = 1001; //解析错误
        public static final int NETWORK_TIMEOUT = 1002;//请求超时
        public static final int CONNECT_ERROR = 1003; //连接失败
        public static final int HTTP_ERROR = 1004;  //HTTP错误
        public static final int DATA_READ_ERROR = 1005; //数据读取失败
        public static final int UNKNOWM_HOSE = 1006;  //未知的主机
        public static final int SSL_ERROR = 1007;  //证书验证失败
    }

}
