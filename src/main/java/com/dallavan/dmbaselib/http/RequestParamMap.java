/*
 * Pairs the headers and parameters that an intercept returns, so HttpEnginer sends whatever the
 * intercept produced; the given maps are stored as they are, not copied.
 */
package com.dallavan.dmbaselib.http;

import java.util.Map;

/**
 * 拦截处理后的请求头与请求参数
 */
public class RequestParamMap {
    private final Map<String, String> headerMap;
    private final Map<String, String> paramMap;

    public RequestParamMap(Map<String, String> headerMap, Map<String, String> paramMap) {
        this.headerMap = headerMap;
        this.paramMap = paramMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }
}
