/*
 * Turns a service interface, a method name and its arguments into an executable call. Each
 * generateCall builds a fresh Retrofit instance around one OkHttpClient, which is created lazily
 * on first use and kept in httpClient for later calls. On later calls the client is not rebuilt:
 * the stored logging and header interceptors are refreshed with the current log setting and
 * credentials. The requested method is found by name through reflection and run through the
 * Retrofit proxy's invocation handler, and the returned Call is wrapped in R2CallImpl together
 * with the context.
 */
package cn.belvatix.android.thermometer.network.retrofit2.impl;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.IGenerator;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.retrofit2.Converter.BelvatixConverterFactory;
import cn.belvatix.android.thermometer.network.retrofit2.HeadersAndQueryParamsInterceptor;
import cn.belvatix.android.thermometer.network.retrofit2.InterceptorManager;
import cn.belvatix.android.thermometer.network.retrofit2.QueryParamsInterceptor;

import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class R2GeneratorImpl implements IGenerator {

    /**
     * Created along with httpClient and kept so later calls can push new credentials into the same
     * instance the built client already holds.
     */
    private  HeadersAndQueryParamsInterceptor headersAndQueryParamsInterceptor;

    private HttpLoggingInterceptor logging;

    @Override
    public <T> ICall<T> generateCall(Context context, Class _service, String baseUri,
                                 String methodName, Object... methodParams) throws Throwable {
        // Retrofit rejects a base URL whose path does not end in "/", so one is appended; for
        // example "host/api" becomes "host/api/" and "host/api/" is left as is. An empty baseUri
        // makes substring(-1, 0) throw StringIndexOutOfBoundsException.
        if (!"/".equals(baseUri.substring(baseUri.length() - 1, baseUri.length()))) {
            baseUri = baseUri + "/";
        }

        // Retrofit asks converter factories in the order they are added and uses the first that
        // handles a type, so BelvatixConverterFactory gets first chance, then scalars, and Gson
        // last.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUri)
                .client(getOkHttpClient(context))
                .addConverterFactory(BelvatixConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();

        // Retrofit.create returns a java.lang.reflect.Proxy, so its handler can be called directly
        // with a Method and an Object[] instead of through a typed interface call.
        Object service = retrofit.create(_service);
        InvocationHandler invocationHandler = Proxy.getInvocationHandler(service);

        // Only the name is compared, not parameter types, so with overloaded names the chosen
        // method depends on the unspecified order returned by getDeclaredMethods.
        Method[] methods = _service.getDeclaredMethods();
        Method method = null;
        for (Method m : methods) {
            if (m.getName().equals(methodName)) {
                method = m;
                break;
            }
        }

        if (method == null) {
            throw new NoSuchMethodError("No such method : " + methodName);
        }

        // The cast assumes the interface method returns retrofit2.Call; methodParams must match
        // that method's parameters in count and order.
        Call call = (Call)invocationHandler.invoke(service, method, methodParams);

        return new R2CallImpl<>(context, call);
    }

    /**
     * Null until the first getOkHttpClient call; afterwards shared by every call made through this
     * generator instance.
     */
    private OkHttpClient httpClient;

    /**
     * The first call builds the client and its interceptors from AuthorizationManager values. Each
     * later call reuses it, updating the log level and the header interceptor's token, user id,
     * encrypt value and app key in place.
     */
    private OkHttpClient getOkHttpClient(Context context){
        if (httpClient == null) {

            headersAndQueryParamsInterceptor = new HeadersAndQueryParamsInterceptor(
                            AuthorizationManager.getInstance(context).getServiceAccessToken(),
                            AuthorizationManager.getInstance(context).getUserId(),
                            AuthorizationManager.getInstance(context).getEncrypt(),
                            AuthorizationManager.getInstance(context).getAppKey());

            logging = new HttpLoggingInterceptor();
            logging.setLevel(getLoggingLevel());

            QueryParamsInterceptor queryParamsInterceptor = new QueryParamsInterceptor();

            // Application interceptors run in the order added, so the header interceptor's changes
            // reach the logger. The network interceptor comes from InterceptorManager. Connect
            // timeout is 10 s and read timeout 20 s.
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(headersAndQueryParamsInterceptor)
                    .addInterceptor(logging)
                    .addInterceptor(queryParamsInterceptor)
                    .addNetworkInterceptor(InterceptorManager.getInstance().getNetworkInterceptor())
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        } else {
            // Re-applied on each call so that turning logs on or off after the client exists still
            // takes effect.
            logging.setLevel(getLoggingLevel());
            headersAndQueryParamsInterceptor.update(
                    AuthorizationManager.getInstance(context).getServiceAccessToken(),
                    AuthorizationManager.getInstance(context).getUserId(),
                    AuthorizationManager.getInstance(context).getEncrypt(),
                    AuthorizationManager.getInstance(context).getAppKey()
            );
        }

        return httpClient;
    }

    /**
     * BODY logs request and response lines, headers and bodies; NONE logs nothing.
     */
    private HttpLoggingInterceptor.Level getLoggingLevel() {
        return BelvatixNetwork.getInstance().isShowLogs()
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    }

}
