/*
 * Lazily builds one Retrofit ServiceApi proxy and caches it for every later caller. The first call
 * reads the base URL and the debug flag from PayConfig and fixes them into the cached instance, so
 * later PayConfig changes do not reach it.
 */
package com.dallavan.paylib.http;

import com.dallavan.paylib.PayConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求
 */
public class RetrofitClient {

    /**
     * The same 15-second limit is applied to connecting, reading and writing.
     */
    public static final long DEFAULT_SECONDS = 15;
    private static ServiceApi mServiceApi;   //创建服务对象

    public static ServiceApi getServiceApi() {

        if (mServiceApi == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            // Full request and response bodies are logged only when debug is on at first creation;
            // otherwise nothing is logged.
            logging.setLevel(PayConfig.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS)
                    .connectTimeout(DEFAULT_SECONDS, TimeUnit.SECONDS)
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new CommonParamsInterceptor())
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(PayConfig.getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(httpClient)
                    .build();
            mServiceApi = retrofit.create(ServiceApi.class);
        }
        return mServiceApi;
    }
}
