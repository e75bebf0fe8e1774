/*
 * Sends one request per call through a static Retrofit service and delivers the parsed reply to
 * listeners on the main thread. post and postPics snapshot the URL, parameters and generated
 * headers, then clear the builder state and hand a deferred call to send. send disposes this
 * task's previous request before subscribing, so a task never has two live requests. The shared
 * service is rebuilt only when the configured base URL differs from the one it was built with.
 */
package com.dallavan.blfy.network;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.network.json.FastJsonConverterFactory;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.utils.DeviceUtil;
import com.dallavan.paylib.utils.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 病历复印的网络请求：setUrl、addHeader、addParameter 后 post（或 setFilePath 后 postPics），
 * 结果 code 为 200 时回调 onSuccess(code, data, msg)，否则 onFail(code, msg)，最后 onFinish。
 * 服务地址取 BlfyConfig.getHttpUrl()；JKCS 项目带 X-Access-Token，其它项目带签名头。
 * 请求发出后地址、请求头和参数即清空，同一个任务可再次设置后复用；页面已销毁时不再回调。
 */
public class NetworkTask {

    public interface OnSuccessListener {
        void onSuccess(int code, String data, String msg);
    }

    public interface OnFailListener {
        void onFail(int code, String msg);
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Passed to onFail when no result object could be read or the request itself failed.
     */
    public static final int ERROR_NETWORK = -1;

    private static ApiService sApiService;
    private static String sApiUrl;

    private String mUrl;
    /**
     * A TreeMap so header names come out sorted; headers() copies it rather than adding to it.
     */
    private TreeMap<String, Object> mHeaders = new TreeMap<>();
    private Map<String, Object> mParams = new LinkedHashMap<>();
    private String[] mFilePaths;
    private String mServerFileName = "file";
    private OnSuccessListener mOnSuccess;
    private OnFailListener mOnFail;
    private OnFinishListener mOnFinish;
    private Disposable mDisposable;

    public NetworkTask setUrl(String url) {
        mUrl = url;
        return this;
    }

    public NetworkTask addHeader(String key, String value) {
        mHeaders.put(key, value);
        return this;
    }

    public NetworkTask addParameter(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    public NetworkTask setFilePath(String[] filePaths) {
        mFilePaths = filePaths;
        return this;
    }

    public NetworkTask setServerFileName(String serverFileName) {
        mServerFileName = serverFileName;
        return this;
    }

    public NetworkTask onSuccess(OnSuccessListener listener) {
        mOnSuccess = listener;
        return this;
    }

    public NetworkTask onFail(OnFailListener listener) {
        mOnFail = listener;
        return this;
    }

    public NetworkTask onFinish(OnFinishListener listener) {
        mOnFinish = listener;
        return this;
    }

    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Runs on an io thread at subscription time, so several tasks can call it at once;
     * synchronized keeps the check and the rebuild of the two static fields together. The URL is
     * read again on every call, so a changed server address takes effect on the next request.
     */
    private static synchronized ApiService api() {
        String url = BlfyConfig.getInstance().getHttpUrl();
        if (sApiService == null || !url.equals(sApiUrl)) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            if (BlfyConfig.getInstance().isDebug()) {
                // Full body logging only when the config reports debug.
                client.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            // The scalars converter is added first, so String request and response bodies are
            // handled as raw text before the JSON converter is tried.
            sApiService = new Retrofit.Builder().baseUrl(url).client(client.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ApiService.class);
            sApiUrl = url;
        }
        return sApiService;
    }

    /**
     * 请求头：JKCS 只带令牌；其它项目按键名排序拼接 sn、token、utype、device、timestamp 与参数值取 MD5 签名
     */
    private TreeMap<String, Object> headers(Map<String, Object> params) throws UnsupportedEncodingException {
        // A copy, so the caller's extra headers are kept and the generated ones are added without
        // changing mHeaders.
        TreeMap<String, Object> headers = new TreeMap<>(mHeaders);
        BlfyConfig config = BlfyConfig.getInstance();
        if (config.getProjectType() == BlfyConfig.ProjectType.JKCS) {
            headers.put("X-Access-Token", URLEncoder.encode(config.getToken(), "utf-8"));
        } else {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String device = DeviceUtil.getDeviceId(PayConfig.mApplication);
            // Sorted keys make the signed text independent of insertion order. Example: params
            // {id=5} give the order device, id, sn, timestamp, token, utype, and the signed text
            // is those values concatenated.
            TreeMap<String, Object> signMap = new TreeMap<>();
            signMap.put("sn", config.getSn());
            signMap.put("token", config.getToken());
            signMap.put("utype", "1");
            signMap.put("device", device);
            signMap.put("timestamp", timestamp);
            // Parameters go in after the fixed fields, so a parameter named sn, token, utype,
            // device or timestamp replaces that value in the signed text but not in the headers.
            signMap.putAll(params);
            StringBuilder sb = new StringBuilder();
            for (Object value : signMap.values()) {
                // Null values add nothing. Every other value is appended in its fastjson form, so
                // a String adds its raw text.
                if (value != null) sb.append(JSON.toJSON(value));
            }
            headers.put("sign", MD5.getMD5(sb.toString()));
            // Header values are URL-encoded, while the signature was computed on the raw values.
            headers.put("sn", URLEncoder.encode(config.getSn(), "utf-8"));
            headers.put("token", URLEncoder.encode(config.getToken(), "utf-8"));
            headers.put("utype", "1");
            headers.put("device", URLEncoder.encode(device, "utf-8"));
            headers.put("timestamp", timestamp);
        }
        return headers;
    }

    public void post(Object owner) {
        // Captured into finals before reset(), so the deferred call keeps this request's values
        // even if the task is reconfigured straight away. setUrl must have been called, or
        // endsWith below throws.
        final String url = mUrl;
        final Map<String, Object> params = mParams;
        final TreeMap<String, Object> headers;
        try {
            headers = headers(params);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // reset() installs new maps instead of clearing the old ones, so the captured params stay
        // intact.
        reset();
        // *.jsonRequest 服务的参数是 JSON 数组，这里只有一个参数对象
        final Object body = url.endsWith(".jsonRequest") ? Collections.singletonList(params) : params;
        // defer postpones api() until subscription, so the service lookup and the network call
        // both run on the io scheduler.
        send(owner, Observable.defer(() -> api().post(url, headers, body)));
    }

    public void postPics(Object owner) {
        final String url = mUrl;
        final Map<String, Object> params = mParams;
        final TreeMap<String, Object> headers;
        try {
            headers = headers(params);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final Map<String, RequestBody> parts = new HashMap<>();
        // setFilePath must have been called before this, or the loop has no array to iterate.
        for (String path : mFilePaths) {
            File file = new File(path);
            // The key is shaped so that, placed inside a quoted part name, it reads name="file";
            // filename="photo.jpg" for a file named photo.jpg. Files with the same name in
            // different folders produce one key, and the HashMap keeps only the last of them.
            parts.put(mServerFileName + "\"; filename=\"" + file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file));
        }
        reset();
        send(owner, Observable.defer(() -> api().uploadPic(url, headers, parts, params)));
    }

    private void reset() {
        mUrl = null;
        mHeaders = new TreeMap<>();
        mParams = new LinkedHashMap<>();
        mFilePaths = null;
    }

    private void send(final Object owner, Observable<String> request) {
        // Listeners are captured now, so replacing them after this call does not affect this
        // request.
        final OnSuccessListener onSuccess = mOnSuccess;
        final OnFailListener onFail = mOnFail;
        final OnFinishListener onFinish = mOnFinish;
        // Disposes this task's earlier request, so only the newest one can call back.
        cancel();
        mDisposable = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A gone owner gets no callback at all, not even onFinish.
                    if (isGone(owner)) return;
                    ResultVo resultVo = parse(response);
                    if (resultVo != null && resultVo.isSuccess()) {
                        if (onSuccess != null) onSuccess.onSuccess(resultVo.code, resultVo.data, resultVo.msg);
                    } else if (onFail != null) {
                        // Without a parsed object the code is ERROR_NETWORK. A parsed reply that
                        // is not a success keeps its own code and gets the default text only when
                        // msg is absent.
                        onFail.onFail(resultVo == null ? ERROR_NETWORK : resultVo.code,
                                resultVo == null || resultVo.msg == null ? "请求失败" : resultVo.msg);
                    }
                    if (onFinish != null) onFinish.onFinish();
                }, throwable -> {
                    if (isGone(owner)) return;
                    if (onFail != null) onFail.onFail(ERROR_NETWORK, "网络连接失败，请稍后重试");
                    if (onFinish != null) onFinish.onFinish();
                });
    }

    /**
     * ResultVo 的字段不是 public，逐个取值；data、properties 保留为 JSON 文本
     */
    private static ResultVo parse(String response) {
        // Returns null when the parser yields no object. A missing code reads as 0.
        JSONObject json = JSON.parseObject(response);
        if (json == null) return null;
        ResultVo resultVo = new ResultVo();
        resultVo.code = json.getIntValue("code");
        resultVo.msg = json.getString("msg");
        resultVo.properties = json.getString("properties");
        resultVo.data = json.getString("data");
        return resultVo;
    }

    private static boolean isGone(Object owner) {
        if (owner instanceof Activity) return ((Activity) owner).isDestroyed();
        // A Fragment with no Activity counts as gone. Any other owner, including null, always
        // receives callbacks.
        if (owner instanceof Fragment) return ((Fragment) owner).getActivity() == null;
        return false;
    }
}
