/*
 * Process-wide holder, created eagerly, for the NetworkInterceptor that callers share. It starts
 * with a default instance, and setNetworkInterceptor replaces it for every later
 * getNetworkInterceptor call.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

/**
 * Interceptor Manager
 *
 * <br/>
 */

public class InterceptorManager {

    //实现单例,persistent唯一
    private static InterceptorManager ourInstance = new InterceptorManager();

    public static InterceptorManager getInstance() {
        return ourInstance;
    }


    private InterceptorManager() {
    }

    private NetworkInterceptor networkInterceptor = new NetworkInterceptor();

    //设置自定义的Interceptor
    public void setNetworkInterceptor(NetworkInterceptor networkInterceptor) {
        this.networkInterceptor = networkInterceptor;
    }

    //获取自定义的Interceptor
    public NetworkInterceptor getNetworkInterceptor() {
        return networkInterceptor;
    }
}
