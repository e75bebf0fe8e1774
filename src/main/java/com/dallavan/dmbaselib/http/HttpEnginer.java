/*
 * Builds one POST per instance from headers, parameters and a relative url, and sends it through
 * the request implementation in the shared config. Static init must run before newInstance; an
 * optional static intercept function can rewrite headers and parameters just before sending. post
 * returns the raw text, and the overload maps it through a converter such as a ResultConverter.
 */
package com.dallavan.dmbaselib.http;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

/**
 * 网络请求入口：HttpEnginer.newInstance().addHeader().addUrl().addParam().post(converter)，
 * 每次请求先经拦截函数（签名、令牌等）处理请求头与参数，再交给配置的请求实现发出。
 */
public class HttpEnginer {
    /**
     * Both statics are read when the request is sent, so changing them affects every request not
     * yet subscribed.
     */
    private static HttpEnginerConfig sConfig;
    private static BiFunction<Map<String, String>, Map<String, String>, RequestParamMap> sInterceptFunction;

    private final Map<String, String> mHeaderMap = new LinkedHashMap<>();
    private final Map<String, String> mParamMap = new LinkedHashMap<>();
    private String mUrl = "";

    public static void init(HttpEnginerConfig config) {
        sConfig = config;
    }

    public static void setOnInterceptFunction(BiFunction<Map<String, String>, Map<String, String>, RequestParamMap> function) {
        sInterceptFunction = function;
    }

    public static HttpEnginer newInstance() {
        if (sConfig == null) {
            throw new RuntimeException("HttpEnginer::init(config) first!");
        }
        return new HttpEnginer();
    }

    public HttpEnginer addHeader(String key, String value) {
        mHeaderMap.put(key, value);
        return this;
    }

    public HttpEnginer addUrl(String url) {
        mUrl = url;
        return this;
    }

    public HttpEnginer addParam(String key, Object value) {
        // Values are stored as strings and a null value stays null, which the form body later
        // skips; adding a key twice keeps the last value in the key's first position.
        mParamMap.put(key, value == null ? null : String.valueOf(value));
        return this;
    }

    /**
     * 发出请求，返回服务端原始响应文本
     */
    public Observable<String> post() {
        // defer postpones the intercept and the send until subscription, so each subscriber,
        // including a retry, gets a freshly built request.
        return Observable.defer(new Callable<ObservableSource<String>>() {
            @Override
            public ObservableSource<String> call() throws Exception {
                // With no intercept the collected maps are sent straight through; an intercept
                // receives these same maps and returns the pair to send.
                RequestParamMap requestParamMap = sInterceptFunction == null
                        ? new RequestParamMap(mHeaderMap, mParamMap)
                        : sInterceptFunction.apply(mHeaderMap, mParamMap);
                return sConfig.httpRequest.post(sConfig.baseUrl, mUrl, requestParamMap.getHeaderMap(),
                        requestParamMap.getParamMap(), sConfig.mediaType, sConfig.debug);
            }
        });
    }

    /**
     * 发出请求，并用 converter 把响应文本转换成结果对象
     */
    public <T> Observable<T> post(Function<String, T> converter) {
        // An exception thrown by the converter reaches subscribers as onError.
        return post().map(converter);
    }
}
