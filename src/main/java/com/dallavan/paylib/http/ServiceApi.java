/*
 * Retrofit declarations of three JSON POST calls. Each takes a caller-supplied header map, a full
 * URL that replaces the base URL, and a prebuilt request body, and returns an RxJava Observable of
 * the server's wrapped result.
 */
package com.dallavan.paylib.http;

import com.dallavan.paylib.model.BaseHttpResultVo;
import com.dallavan.paylib.model.PayOrderVo;
import com.dallavan.paylib.model.PayTypeVo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Only getPayConfig and doPay declare a typed payload; notifyPayResult returns the raw
 * BaseHttpResultVo, so its data is untyped.
 */
public interface ServiceApi {

    /**
     * 获取支付标识 接口
     * @param headers
     * @param url
     * @param body
     * @return
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST
    Observable<BaseHttpResultVo<List<PayTypeVo>>> getPayConfig(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    /**
     * 获取付款交易回调
     * @param headers
     * @param url
     * @param body
     * @return
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST
    Observable<BaseHttpResultVo> notifyPayResult(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

    /**
     * 调用支付sdk获取流水单号
     * @param headers
     * @param url
     * @param body
     * @return
     */
    @Headers({"Content-Type: application/json","Accept: application/json"})
    @POST
    Observable<BaseHttpResultVo<PayOrderVo>> doPay(@HeaderMap Map<String, String> headers, @Url String url, @Body RequestBody body);

}
