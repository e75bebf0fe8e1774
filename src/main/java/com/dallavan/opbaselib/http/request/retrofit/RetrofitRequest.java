/*
 * Sends requests with Retrofit and OkHttp. Parameters become either a form body or a JSON body,
 * and the scalars converter returns the response body as plain text through an RxJava Observable.
 * One Service is created for each base url and then reused.
 */
package com.dallavan.opbaselib.http.request.retrofit;

import com.alibaba.fastjson.JSON;
import com.dallavan.opbaselib.http.HttpEnginerConfig;
import com.dallavan.opbaselib.http.request.IHttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 基于 Retrofit 的请求实现：参数按 JSON 或表单提交，响应按原始文本返回
 */
public class RetrofitRequest implements IHttpRequest {

    interface Service {
        @POST
        Observable<String> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    /**
     * Keyed by base url and accessed only inside the synchronized service method.
     */
    private final Map<String, Service> services = new HashMap<>();

    /**
     * The debug flag only counts the first time a base url is seen; later calls with a different
     * flag reuse the cached client, with or without logging.
     */
    private synchronized Service service(String baseUrl, boolean debug) {
        Service service = services.get(baseUrl);
        if (service == null) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            if (debug) {
                // Logs the full request and response bodies.
                client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            // Retrofit requires a base url that ends in "/", and resolves the relative url passed
            // through @Url against it.
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
            services.put(baseUrl, service);
        }
        return service;
    }

    @Override
    public Observable<String> post(String baseUrl, String url, Map<String, String> headers, Map<String, ?> params,
                                   HttpEnginerConfig.MediaType mediaType, boolean debug) {
        RequestBody body;
        if (mediaType == HttpEnginerConfig.MediaType.FORM) {
            FormBody.Builder form = new FormBody.Builder();
            // Null values are left out, and the rest are sent via String.valueOf, so a parameter
            // of 5 goes out as "5".
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            body = form.build();
        } else {
            // *.jsonRequest 服务的参数是一个 JSON 数组（各参数依次排列），这里只有一个参数对象
            String json = JSON.toJSONString(params);
            body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    url.endsWith(".jsonRequest") ? "[" + json + "]" : json);
        }
        return service(baseUrl, debug).post(url, headers, body);
    }
}
