/*
 * Builds signed form POST requests to the configured server, sends them through the shared OkHttp
 * client, and turns the replies into NetResult objects for an OnRequestCallback. A request method
 * starts from body(), which adds the common openid, timestamp, version and token fields. It wraps
 * that in post() under an integer tag and passes it to doRequst, which signs the fields before
 * enqueueing. The class is itself the OkHttp Callback, so onResponse and onFailure receive every
 * reply, read the tag back from the request to tell calls apart, and deliver on the UI thread when
 * the context is an Activity. parserData is protected, so subclasses can post-process data per
 * tag.
 */
package com.ralvomex.xlibs.core.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.cache.SessionData;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.DateFormatUtils;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.utils.Md5Utils;
import com.ralvomex.xlibs.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseOkHttp implements Callback {

    protected OnRequestCallback mOnRequestCallback;

    /**
     * Built-in request tags are negative, so they never equal OK (0), which post(url, body)
     * applies as its default tag.
     */
    public static final int HttpTest = -1;
    public static final int HttpUploadSingleFile = -2;
    public static final int HttpUpClientId = -3;

    /**
     * OK is both the default request tag and the success baseline for result codes; parse failures
     * in onResponse set the code to OK - 1, that is -1.
     */
    public static final int OK = 0;

    /**
     * Public static switch read by doRequst; when true, the form fields of each outgoing request
     * are logged, with any token value shown as ***.
     */
    public static Boolean DEBUG = true;

    protected Context mContext;
    protected String mParserJsonErrorMsg;
    protected String mNetErrorMsg;

    protected static final String TAG = "BaseOkHttp";

    protected String mServerUrl;
    protected String mOpenId;
    protected String mOpenSecret;
    protected String mApiVersion;

    public BaseOkHttp(Context context) {
        this(context, null);
    }

    /**
     * Server URL, credentials and API version are copied from the config singleton once, here, so
     * later config changes don't reach an existing instance; the two error messages come from
     * string resources for failure and parse-error results.
     */
    public BaseOkHttp(Context context, OnRequestCallback callback) {
        mContext = context;
        setOnRequestCallback(callback);
        AIJKMallconfig config = AIJKMallconfig.getInstance();
        mServerUrl = config.getServerUrl();
        mOpenId = config.getOepnId();
        mOpenSecret = config.getOpenSecret();
        mApiVersion = config.getOpenVersion();
        mNetErrorMsg = context.getString(R.string.mall_x_okhttp_net_error);
        mParserJsonErrorMsg = context.getString(R.string.mall_x_okhttp_parser_json_error);
    }

    public void setOnRequestCallback(OnRequestCallback onRequestCallback) {
        mOnRequestCallback = onRequestCallback;
    }

    /**
     * 上传设备Token
     * @param token
     */
    public void HttpUpClientId(String token) {

        // body() supplies the common fields; doRequst then signs them together with deviceToken.
        FormBody.Builder builder = body();
        builder.add("deviceToken", token);

        Request request = post("app/device/token", builder.build(), HttpUpClientId);

        doRequst(request);
    }

    public void HttpGetQRcode() {
        // Sends a fixed identify field under the HttpTest tag; parserData has no case for that
        // tag, so this reply's resultData is set to null.
        RequestBody requestBody = body().add("identify","123").build();
        Request request = post("health/qrcode/get", requestBody, HttpTest);
        doRequst(request);
    }

    /**
     * 单文件上传
     */
    public void HttpUploadSingleFile(File file) {

        // The file is sent in two parts that are both named files: one with the file name and no
        // media type, and one with an explicit Content-Disposition header and the
        // application/octet-stream type.
        RequestBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("files", file.getName(),
                        RequestBody.create(null, file))
                .addPart(
                        Headers.of("Content-Disposition",
                                "form-data; name=\"files\""),
                        RequestBody.create(
                                MediaType.parse("application/octet-stream"),
                                file)).build();
        // Enqueued directly rather than through doRequst, because signParams casts the body to
        // FormBody and this multipart body is not one; the request therefore carries no common
        // fields or sign.
        Request request = new Request.Builder().url(mServerUrl + "file/upload")
                .post(multipartBody).tag(HttpUploadSingleFile).build();
        OkHttpCore.getInstance().newCall(request).enqueue(this);
    }

    /**
     * Post-processes the raw data string for a tag and stores the outcome as resultData; for any
     * tag without a case, resultData becomes null.
     */
    protected void parserData(int tag, String data, NetResult netResult) throws Exception {
        String result = null;
        switch (tag) {
            case HttpUploadSingleFile:
                if (!TextUtils.isEmpty(data)) {
                    // Strips escape and array characters from the upload reply: ["a\/b.png"] loses
                    // its backslash to become ["a/b.png"], then its bracket-quote pairs to become
                    // a/b.png.
                    if (data.contains("[\"") || data.contains("\"]") || data.contains("\\")) {
                        data = data.replace("\\", "");
                        data = data.replace("[\"", "");
                        data = data.replace("\"]", "");
                    }
                    result = data;
                }
                break;

        }
        netResult.setResultData(result);
    }

    @Override
    public void onFailure(final Call call, IOException e) {
        // The request must carry an Integer tag, as post() and the upload set; the cast unboxes it
        // to an int.
        final int tag = (int) call.request().tag();
        Logger.e("onFailure={tag:" + tag + "}");
        if (null != e) {
            e.printStackTrace();
        }
        if (null == mOnRequestCallback) {
            return;
        }
        // For an Activity context the callback is posted to its UI thread and dropped if the
        // Activity is finishing by then; otherwise it runs on the thread OkHttp calls back on.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) mContext).isFinishing()) {
                        mOnRequestCallback.onFailure(call, tag, mNetErrorMsg);
                    }
                }
            });
        } else {
            mOnRequestCallback.onFailure(call, tag, mNetErrorMsg);
        }
    }

    @Override
    public void onResponse(final Call call, Response response) {
        final int tag = (int) call.request().tag();
        String str = "";
        try {
            // The body is read once into str; a read error leaves str empty, and the request is
            // then reported as a failure below.
            str = response.body().string();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // An empty reply takes the failure path, so the callback receives mNetErrorMsg instead of
        // a result.
        if (TextUtils.isEmpty(str)) {
            onFailure(call, null);
            return;
        }
        Logger.i("onResponse={tag:" + tag + "},\n" + str);
        Logger.json(str);
        if (null == mOnRequestCallback) {
            return;
        }
        // Starts as an empty result, so the catch blocks have an object to mark as failed even
        // when parsing never produced one.
        NetResult mResult = new NetResult();
        try {
            JSONObject jsonObject = new JSONObject(str);
            mResult = JSONOpUtils.jsonToBean(jsonObject, NetResult.class);
            parserData(tag, mResult.getData(), mResult);
        } catch (JSONException e) {
            e.printStackTrace();
            // Keeps any message the server sent and falls back to mParserJsonErrorMsg only when
            // there is none.
            mResult.setCode(OK - 1);
            if (TextUtils.isEmpty(mResult.getMsg())) {
                mResult.setMsg(mParserJsonErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogCat.i(TAG, "onResponse={tag:" + tag + "},JSON解析失败,请检查JSON是否有误");
            Logger.i("onResponse={tag:" + tag + "},JSON解析失败,请检查JSON是否有误");
            mResult.setCode(OK - 1);
            if (TextUtils.isEmpty(mResult.getMsg())) {
                mResult.setMsg(mParserJsonErrorMsg);
            }
        }
        // 对于有分页合并类型的数据是否有下一页
        try {
            // hasNext is true if the data object has hasmore or hasnext set true; when data is not
            // a JSON object the exception is ignored and setHasNext is not called.
            JSONObject jsonObject = new JSONObject(mResult.getData());
            boolean hasNext = JSONOpUtils.getBoleanData(jsonObject, "hasmore");

            jsonObject = new JSONObject(mResult.getData());
            hasNext |= JSONOpUtils.getBoleanData(jsonObject, "hasnext");

            mResult.setHasNext(hasNext);
        } catch (Exception ignored) {

        }

        // A globally registered interceptor may consume the result; in that case the callback is
        // not notified.
        if (OkHttpCore.needInterception(call, mResult, mContext)) {
            return;
        }
        if (mContext instanceof Activity) {
            final NetResult finalResult = mResult;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!((Activity) mContext).isFinishing()) {
                        mOnRequestCallback.onSucsess(call, tag, finalResult.getCode(),
                                                     finalResult.getMsg(), finalResult);
                    }
                }
            });
        } else {
            mOnRequestCallback.onSucsess(call, tag, mResult.getCode(), mResult.getMsg(), mResult);
        }
    }

    /**
     * Parses result as a JSON object and converts the array under jsonObjectName into a list of
     * clazz.
     */
    public Object decodeDataToList(String result, String jsonObjectName, Class<?> clazz)
            throws Exception {
        JSONArray jsonArray = JSONOpUtils.getJSONArray(new JSONObject(result), jsonObjectName);
        Object object = JSONOpUtils.jsonToList(jsonArray, clazz);
        return object;
    }

    /**
     * Same conversion for a result that is itself a JSON array.
     */
    public Object decodeDataToList(String result, Class<?> clazz) throws Exception {
        JSONArray jsonArray = JSONOpUtils.getJSONArray(result);
        return JSONOpUtils.jsonToList(jsonArray, clazz);
    }

    /**
     * Signing comes first, so the logged fields and the sent request both include sign; the
     * request body must be a FormBody for signParams to accept it.
     */
    protected void doRequst(Request request) {
        request = signParams(request);
        if (DEBUG && null != request.body() && request.body() instanceof FormBody) {
            FormBody body = (FormBody) request.body();
            HashMap<String, String> params = new HashMap<>();
            for (int i = 0; i < body.size(); i++) {
                // 日志中不输出token
                params.put(body.name(i), "token".equals(body.name(i)) ? "***" : body.value(i));
            }
            Logger.i("OnRequest={tag:" + request.tag() + ",url:" + request.url() + "}" + params
                    .toString());
        }
        OkHttpCore.getInstance().newCall(request).enqueue(this);
    }

    /**
     * Uses url exactly as given, with no server prefix and no tag.
     */
    protected Request get(final String url) {

        final Request request = new Request.Builder().url(url).build();
        return request;
    }

    protected Request post(String url, RequestBody formBody) {
        return post(url, formBody, OK);
    }

    /**
     * url is relative and is appended straight to mServerUrl, so the two must join into a valid
     * address, for example mServerUrl ending in a slash before app/device/token.
     */
    protected Request post(String url, RequestBody formBody, int tag) {
        Request request = new Request.Builder().url(mServerUrl + url).post(formBody).tag(tag)
                .build();
        return request;
    }

    public void buildRequestBody(RequestBody requestBody) {
    }

    /**
     * Returns a fresh builder holding the fields every signed request carries; timestamp is the
     * current local time formatted as yyyyMMddHHmmss.
     */
    protected FormBody.Builder body() {
        FormBody.Builder builder = new FormBody.Builder().add("openid", mOpenId).add("timestamp",
                                                                                     DateFormatUtils
                                                                                             .formatDate(
                                                                                                     System
                                                                                                             .currentTimeMillis(),
                                                                                                     "yyyyMMddHHmmss"))
                .add("v", mApiVersion).add("appCode", "resident")
                .add("version", Utils.getVersionName(mContext));
        // The session token is read with an empty-string default and added only when its string
        // form is non-empty.
        Object token = SessionData.getObject(mContext, SessionData.KEY_TOKEN, "");
        String strToken = token.toString();
        if (!TextUtils.isEmpty(strToken)) {
            builder.add("token", strToken);
        }
        return builder;
    }

    /**
     * Rebuilds the form with its fields in key order and appends sign, the hex MD5 of all
     * key=value pairs joined without separators and followed by mOpenSecret. For fields v=1 and
     * openid=abc the signed text is openid=abcv=1 plus the secret. Fields pass through a HashMap,
     * so a name sent twice is kept once, with its last value.
     */
    private Request signParams(Request oldReq) {
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body = (FormBody) oldReq.body();

        String sourceSign = "";

        Map<String, String> params = new HashMap<>();

        for (int i = 0; i < body.size(); i++) {
            params.put(body.name(i), body.value(i));
        }
        ArrayList<String> keys = new ArrayList<>();
        for (String s : params.keySet()) {
            keys.add(s);
        }
        // Case-sensitive natural String order fixes the field sequence that the signature depends
        // on.
        Collections.sort(keys);

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String val = params.get(key);
            sourceSign += (key + "=" + val.toString());
            builder.add(key, val);
        }
        sourceSign += mOpenSecret;
        String sign = Md5Utils.md5ToHex(sourceSign);
        builder.add("sign", sign);
        // Keeps the method and replaces only the body, so the URL and tag carry over to the signed
        // request.
        return oldReq.newBuilder().method(oldReq.method(), builder.build()).build();
    }
}
