/*
 * Transport that sends one POST and emits the raw response body; HttpEnginer picks the
 * implementation through HttpEnginerConfig.
 */
package com.dallavan.checkbaselib.http.request;

import com.dallavan.checkbaselib.http.HttpEnginerConfig;

import java.util.Map;

import io.reactivex.Observable;

/**
 * 网络请求的实现接口，HttpEnginer 通过它发出请求
 */
public interface IHttpRequest {
    Observable<String> post(String baseUrl, String url, Map<String, String> headers, Map<String, ?> params,
                            HttpEnginerConfig.MediaType mediaType, boolean debug);
}
