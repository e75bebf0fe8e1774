package cn.belvatix.android.thermometer.network.retrofit2;

import com.orhanobut.logger.Logger;

import java.io.IOException;

import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network-level interceptor of the SDK's client (InterceptorManager); an app may pass its own
 * subclass to BelvatixNetwork.initialize. This one passes the request on and, with logs on, logs
 * what went out on the wire and how long it took.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is unaffected by clock changes. Dividing by 1000000 gives whole ms, so 2500000
        // ns logs as 2 ms.
        long start = System.nanoTime();
        // If proceed throws, nothing is logged and the exception goes to the caller.
        Response response = chain.proceed(request);
        if (BelvatixNetwork.getInstance().isShowLogs()) {
            Logger.i(request.method() + " " + request.url() + " -> " + response.code() + " in "
                    + (System.nanoTime() - start) / 1000000 + " ms");
        }
        return response;
    }
}
