/*
 * Holds the single OkHttpClient that BaseOkHttp sends with, plus an optional app-wide response
 * interceptor. init must run before getInstance is used, since the client field stays null until
 * then, and each init call replaces the client. The client has 10-second connect and read timeouts
 * and a 10 MiB disk cache in the external cache directory, where CacheInterceptor makes responses
 * cacheable.
 */
package com.ralvomex.xlibs.core.net;

import android.content.Context;

import com.ralvomex.xlibs.model.NetResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpCore {

    private static OkHttpClient mOkHttpClient;
    /**
     * Only one interceptor is held at a time; setting another replaces it.
     */
    private static OnResponseIntercept mOnResponseIntercept;

    /**
     * 设置默认超时时间:秒
     */
    public final static long mTimeout = 10;

    /**
     * Returning true marks the result as handled, and BaseOkHttp then skips its OnRequestCallback.
     */
    public interface OnResponseIntercept {
        boolean OnIntercept(Call call, NetResult result, Context context);
    }

    public static void init(Context context){
        init(context, false);
    }

    public static void init(Context context, boolean isPost){
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                //设置连接超时时间
                .connectTimeout(mTimeout, TimeUnit.SECONDS)
                //设置读取时间
                .readTimeout(mTimeout, TimeUnit.SECONDS)
                //设置一个合理的 本地缓存
                .addNetworkInterceptor(new CacheInterceptor())
                .cache(new Cache(context.getExternalCacheDir(), 10 * 1024 * 1024));

        mOkHttpClient = builder.build();
    }

    public static OkHttpClient getInstance() {
        return mOkHttpClient;
    }

    /**
     * 拦截请求并定制处理,返回true终止后续回调通知操作
     * @param call
     * @param mResult
     * @param context
     * @return
     */
    public static boolean needInterception(Call call, NetResult mResult, Context context) {
        if (null != mOnResponseIntercept) {
            return mOnResponseIntercept.OnIntercept(call, mResult, context);
        }
        return false;
    }

    /**
     * 设置响应拦截,拦截后OnRequestCallback不会回调
     */
    public static void setOnResponseIntercept(OnResponseIntercept onResponseIntercept) {
        mOnResponseIntercept = onResponseIntercept;
    }

    /**
     * 改写响应头，让响应缓存30天
     */
    public static class CacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());

            return originalResponse.newBuilder().removeHeader("Pragma").removeHeader
                    ("Cache-Control").header("Cache-Control", "max-age=" + (60 * 60 * 24 * 30))
                    .build();
        }
    }

}
