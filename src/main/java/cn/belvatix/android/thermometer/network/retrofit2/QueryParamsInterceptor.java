/*
 * OkHttp interceptor that tags each request with the app flag from BelvatixNetwork, adding it as
 * the app_flag query parameter and leaving the rest of the request unchanged.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Retrofit2 的标识参数业务拦截器
 * <br/>
 */

public class QueryParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        HttpUrl.Builder urlBuilder = oldRequest.url().newBuilder();
        // 通用参数调整
        if (BelvatixNetwork.getAppFlag() != null) {
            // An app_flag already present in the URL is kept, so the parameter is never
            // duplicated; when no app flag is set, the request passes through with its URL rebuilt
            // unchanged.
            if (urlBuilder.build().queryParameter("app_flag") == null) {
                urlBuilder.addQueryParameter("app_flag", String.valueOf(BelvatixNetwork.getAppFlag().getValue()));
            }
        }
        HttpUrl td_url = urlBuilder.build();
        Request.Builder builder = oldRequest.newBuilder();
        Request newRequest = builder.url(td_url).build();
        return chain.proceed(newRequest);
    }
}
