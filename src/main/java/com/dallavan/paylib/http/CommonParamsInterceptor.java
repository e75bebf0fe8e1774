/*
 * Rewrites each request passing through the OkHttp chain: it reads the body as JSON, adds
 * authentication headers, and re-sends the original JSON wrapped in a one-element array. For the
 * JKCS user type, only a URL-encoded access-token header is added. Otherwise it builds a signature
 * from fixed fields (sn, token, utype, device, timestamp) merged with the body's top-level fields.
 * Their values are concatenated in key order and hashed with MD5, and that sign is sent as a
 * header next to the raw fields.
 */
package com.dallavan.paylib.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.UserType;
import com.dallavan.paylib.utils.DeviceUtil;
import com.dallavan.paylib.utils.MD5;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 参数拦截器
 */
public class CommonParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Map<String, Object> map = new HashMap<String, Object>();
        Request oldRequest = chain.request();
        RequestBody requestBody = oldRequest.body();
        MediaType contentType = requestBody.contentType();

        Request.Builder requestbuilder = oldRequest.newBuilder();
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        Charset UTF8 = Charset.forName("UTF-8");
        Charset charset;
        String json = null;
        // The body is decoded only when a content type exists; charset(UTF8) falls back to UTF-8,
        // so json stays null only without a content type, and map then stays empty.
        if (contentType != null && (charset = contentType.charset(UTF8)) != null) {
            json = buffer.readString(charset);
            map = JSONObject.parseObject(json, Map.class);
        }
        if (PayConfig.getUserType()== UserType.JKCS){
            //加解密网关
            requestbuilder.addHeader("X-Access-Token", URLEncoder.encode(PayConfig.getToken(),"utf-8"));
        }else {
            //普通网关
            String timestamp = String.valueOf(System.currentTimeMillis());
            String deviceId = DeviceUtil.getDeviceId(PayConfig.mApplication);
            String token = PayConfig.getToken();
            String sn = PayConfig.getSn();
            StringBuilder stringBuilder = new StringBuilder();
            // TreeMap sorts keys, so the concatenation order is alphabetical whatever the
            // insertion order. Body fields with the same names as the fixed fields replace them in
            // the signature.
            TreeMap<String, Object> m = new TreeMap<>();
            m.put("sn", sn);
            m.put("token", token);
            m.put("utype", "1");
            m.put("device", deviceId);
            m.put("timestamp", timestamp);
            if (map != null) {
                m.putAll(map);
            }
            Set<String> keys = m.keySet();
            for (String key : keys) {
                Object value = m.get(key);
                if (value != null) {
                    // Only values are joined, never keys. For example, the values for device, sn,
                    // timestamp, token and utype are appended in that order, with utype
                    // contributing "1". A null value adds nothing.
                    stringBuilder.append(JSON.toJSON(value));// 若为object对象则序列化为规定的json
                } else {
                    stringBuilder.append("");
                }
            }
            requestbuilder.addHeader("sign", MD5.getMD5(stringBuilder.toString()));
            requestbuilder.addHeader("sn", URLEncoder.encode(sn, "utf-8"));
            requestbuilder.addHeader("token", URLEncoder.encode(token, "utf-8"));
            requestbuilder.addHeader("utype", "1");
            requestbuilder.addHeader("device", URLEncoder.encode(deviceId, "utf-8"));
            requestbuilder.addHeader("timestamp", timestamp);
        }

        // The original text is sent back inside square brackets; when json is null this sends the
        // literal [null].
        String newJson = "[" + json + "]";
        requestbuilder.post(RequestBody.create(contentType, newJson));
        Response response = chain.proceed(requestbuilder.build());
        return response;
    }
}
