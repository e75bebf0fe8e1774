package com.dallavan.hcn.pub.api;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.AppContext;
import com.app.tanklib.TPreferences;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.model.Statue;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.ResponseVo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The work behind HttpApi and HttpApi2: one per client. A service call posts its argument list as a
 * JSON array to the base URL + "*.jsonRequest" with the headers X-Service-Id, X-Service-Method and
 * X-Access-Token; the server answers {"code": .., "msg": .., "body": ..}. Code 200 is success
 * (statue 1, body parsed into data or list), the token-invalid code sends the token_invalid_v2
 * broadcast, other codes pass through as the statue with the server's message. No answer gives
 * Statue.NET_ERROR, an answer that is not that envelope Statue.PARSER_ERROR.
 */
class ApiClient {

    /** The setting that names the back end (scheme, host and port); its web root is /hcn-web/. */
    static final String SERVER_PROPERTY = "hcn.server";
    /**
     * Slashes on both sides, so baseUrl() + "x.jsonRequest" forms a proper path.
     */
    static final String WEB_ROOT = "/hcn-web/";
    static final int CODE_SUCCESS = 200;
    /** The server's answer for an access token that is no longer valid. */
    static final int CODE_TOKEN_INVALID = 401;
    /**
     * Receivers must register this exact action string to hear that the session has ended.
     */
    static final String ACTION_TOKEN_INVALID = "com.dallavan.hcn.pub.jkcs.token_invalid_v2";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient okHttpClient;
    private final Uploader uploader;

    /** The tanklib client's multipart upload (AppHttpClient or AppHttpClient2). */
    interface Uploader {
        String upload(String url, String filePath);
    }

    ApiClient(int timeoutSeconds, Uploader uploader) {
        // The connect timeout is fixed at 5 seconds; only write and read use the per-client value.
        this.okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        this.uploader = uploader;
    }

    /** Base URL of the web root, e.g. http://host:port/hcn-web/ */
    static String baseUrl() {
        // Without the property the base is just "/hcn-web/". OkHttp rejects that relative URL, and
        // call() then reports NET_ERROR.
        String server = System.getProperty(SERVER_PROPERTY, "");
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + WEB_ROOT;
    }

    /**
     * A URL the code writes out with its own host (e.g. an upload address) is sent to the configured
     * server, same path; a relative path is taken under the web root.
     */
    static String resolve(String url) {
        // Null means the web root itself.
        if (url == null) return baseUrl();
        int scheme = url.indexOf("://");
        // "/base/x.jsonRequest" and "base/x.jsonRequest" both become
        // <server>/hcn-web/base/x.jsonRequest.
        if (scheme < 0) return baseUrl() + (url.startsWith("/") ? url.substring(1) : url);
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        String server = System.getProperty(SERVER_PROPERTY, "");
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + rest;
    }

    static String accessToken() {
        try {
            String token = TPreferences.getInstance().getStringData("accessToken");
            // Empty, never null, because OkHttp's header() rejects a null value.
            return token == null ? "" : token;
        } catch (RuntimeException e) {
            // no application preferences yet (before the app's onCreate): not logged in
            return "";
        }
    }

    <T> ResultModel<T> parserData(Class<T> clazz, String url, String serviceId, String method, List<?> args) {
        ResultModel<T> result = new ResultModel<>();
        JSONObject envelope = call(result, url, serviceId, method, args);
        // The body is parsed only on success. On other codes data stays null and message holds the
        // server's msg.
        if (envelope != null && result.statue == Statue.SUCCESS) {
            try {
                result.data = parse(envelope, clazz);
            } catch (RuntimeException e) {
                // A body that does not bind to clazz turns a success into PARSER_ERROR.
                result.statue = Statue.PARSER_ERROR;
            }
        }
        return result;
    }

    /**
     * L is whatever list type the caller names; the value stored is always an ArrayList<T>.
     */
    @SuppressWarnings("unchecked")
    <T, L> ResultModel<L> parserArray(Class<T> clazz, String url, String serviceId, String method, List<?> args) {
        ResultModel<L> result = new ResultModel<>();
        JSONObject envelope = call(result, url, serviceId, method, args);
        if (envelope != null && result.statue == Statue.SUCCESS) {
            try {
                String body = envelope.getString("body");
                // A missing body gives an empty list, not null.
                List<T> list = body == null ? new ArrayList<T>() : JSON.parseArray(body, clazz);
                // Copied when parseArray returns a List that is not an ArrayList.
                result.list = (L) (list instanceof ArrayList ? list : new ArrayList<>(list));
            } catch (RuntimeException e) {
                result.statue = Statue.PARSER_ERROR;
            }
        }
        return result;
    }

    /** For calls whose answer has no body to read: the statue and message only. */
    <T> ResultModel<T> parserData2(Class<T> clazz, String url, String serviceId, String method, List<?> args) {
        ResultModel<T> result = new ResultModel<>();
        // Only statue and message are filled; the body is never parsed.
        call(result, url, serviceId, method, args);
        return result;
    }

    /** A plain GET under the web root (the *.dic dictionaries); key=value is added when given. */
    ResponseVo get(String path, String key, String value) {
        ResponseVo vo = new ResponseVo();
        String url = resolve(path);
        if (!StringUtil.isEmpty(key)) {
            // Example: "x.dic" with key "q" and value "a" gives "<base>x.dic?q=a". "&" is used
            // when the path already has a query.
            url += (url.contains("?") ? "&" : "?") + key + "=" + (value == null ? "" : value);
        }
        try (Response response = okHttpClient.newCall(new Request.Builder().url(url).get()
                .header("X-Access-Token", accessToken()).build()).execute()) {
            // Here code is the HTTP status, not the envelope code. It is NET_ERROR when the
            // request fails or the URL is unusable.
            vo.code = response.code();
            vo.responseJson = response.body() == null ? null : response.body().string();
        } catch (IOException | RuntimeException e) {
            vo.code = Statue.NET_ERROR;
        }
        return vo;
    }

    <T> ResultModel<T> postImage(Class<T> clazz, String uploadUrl, String filePath) {
        String text;
        try {
            // The uploader gets the absolute URL, and its answer text goes through the same
            // envelope reading.
            text = uploader.upload(resolve(uploadUrl), filePath);
        } catch (RuntimeException e) {
            // no usable server address
            text = null;
        }
        return upload(clazz, text);
    }

    /** Upload that carries the user's access token, for files kept under the user's account. */
    <T> ResultModel<T> postAuthImage(Class<T> clazz, String uploadUrl, String filePath) {
        String text = null;
        try {
            File file = new File(filePath);
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(),
                            RequestBody.create(MediaType.parse("image/jpeg"), file))
                    .build();
            Request request = new Request.Builder().url(resolve(uploadUrl)).post(body)
                    .header("X-Access-Token", accessToken()).build();
            try (Response response = okHttpClient.newCall(request).execute()) {
                // Any status outside 2xx, 401 included, leaves text null, which reports NET_ERROR.
                if (response.isSuccessful() && response.body() != null) text = response.body().string();
            }
        } catch (IOException | RuntimeException e) {
            // A missing or unreadable file also ends here and reports NET_ERROR.
            e.printStackTrace();
        }
        return upload(clazz, text);
    }

    /** Ends the session on the server (POST to the web root + path with the access token). */
    <T> ResultModel<T> logout(Class<T> clazz, String path) {
        ResultModel<T> result = new ResultModel<>();
        try {
            Request request = new Request.Builder().url(resolve(path))
                    .post(RequestBody.create(JSON_TYPE, "[]"))
                    .header("X-Access-Token", accessToken()).build();
            answer(result, execute(request));
        } catch (IllegalArgumentException e) {
            answer(result, null);
        }
        return result;
    }

    private <T> ResultModel<T> upload(Class<T> clazz, String text) {
        ResultModel<T> result = new ResultModel<>();
        JSONObject envelope = answer(result, text);
        if (envelope != null && result.statue == Statue.SUCCESS) {
            try {
                result.data = parse(envelope, clazz);
            } catch (RuntimeException e) {
                result.statue = Statue.PARSER_ERROR;
            }
        }
        return result;
    }

    private JSONObject call(ResultModel<?> result, String url, String serviceId, String method, List<?> args) {
        // The arguments go as a positional JSON array: ("a", 1) is sent as ["a",1], and null as
        // [].
        String json = JSON.toJSONString(args == null ? new ArrayList<>() : args);
        Request request;
        try {
            request = new Request.Builder().url(resolve(url))
                    .post(RequestBody.create(JSON_TYPE, json))
                    .header("X-Service-Id", serviceId)
                    .header("X-Service-Method", method)
                    .header("X-Access-Token", accessToken())
                    .build();
        } catch (IllegalArgumentException e) {
            // no usable server address: nothing can be sent
            return answer(result, null);
        }
        return answer(result, execute(request));
    }

    /** The body text, or null when nothing came back (no connection, HTTP failure). */
    private String execute(Request request) {
        try (Response response = okHttpClient.newCall(request).execute()) {
            // A 401 status becomes a minimal envelope, so answer() treats it like a 401 code in
            // the body and sends the token-invalid broadcast.
            if (response.code() == CODE_TOKEN_INVALID) return "{\"code\":" + CODE_TOKEN_INVALID + "}";
            // Any other failed status gives null, which answer() reports as NET_ERROR.
            if (!response.isSuccessful() || response.body() == null) return null;
            return response.body().string();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Reads the envelope into statue and message; returns it for the body, or null. */
    private JSONObject answer(ResultModel<?> result, String text) {
        if (text == null) {
            result.statue = Statue.NET_ERROR;
            return null;
        }
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(text);
        } catch (RuntimeException e) {
            envelope = null;
        }
        // Text that does not parse as a JSON object, or an object without "code", counts as
        // PARSER_ERROR.
        if (envelope == null || !envelope.containsKey("code")) {
            result.statue = Statue.PARSER_ERROR;
            return null;
        }
        int code = envelope.getIntValue("code");
        result.message = envelope.getString("msg");
        if (code == CODE_SUCCESS) {
            result.statue = Statue.SUCCESS;
        } else {
            // A failed call carries the server's own code as its statue, with the server's msg.
            result.statue = code;
            if (code == CODE_TOKEN_INVALID) tokenInvalid();
        }
        // Returned on failure too, so callers check the statue before reading the body.
        return envelope;
    }

    private static <T> T parse(JSONObject envelope, Class<T> clazz) {
        Object body = envelope.get("body");
        // A missing or null body gives null data even on success.
        if (body == null) return null;
        if (clazz == String.class) {
            // For String, a string body is returned as it is, and an object or array body as its
            // JSON text.
            return clazz.cast(body instanceof String ? body : JSON.toJSONString(body));
        }
        // The body is turned back into JSON text so fastjson can bind it to clazz.
        return JSON.parseObject(JSON.toJSONString(body), clazz);
    }

    /** Tells the screens (BaseActivity's receiver) that the session has ended on the server. */
    private static void tokenInvalid() {
        Context context = AppContext.getContext();
        // Before the application context exists, nothing is sent.
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_TOKEN_INVALID));
        }
    }
}
