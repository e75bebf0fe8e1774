/*
 * Pairs the header map and the parameter map after interception. The constructor keeps the given
 * map objects themselves, so later changes to them show through the getters.
 */
package com.dallavan.opbaselib.http;

import java.util.Map;

/**
 * 拦截处理后的请求头与请求参数
 */
public class RequestParamMap {
    private final Map<String, String> headerMap;
    private final Map<String, Object> paramMap;

    public RequestParamMap(Map<String, String> headerMap, Map<String, Object> paramMap) {
        this.headerMap = headerMap;
        this.paramMap = paramMap;
    }

    public Map<String, String> getHeaderMap() {
        return headerMap;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }
}
