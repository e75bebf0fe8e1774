/*
 * OkHttp interceptor that authenticates each outgoing request except log and pingback calls. With
 * a service access token, it appends the token as the service_access_token query parameter and
 * sends the token type as the authorization header. Without a token, and only when a signing key
 * is set, it signs the request with HMAC-SHA1 and adds authorization and date headers. The
 * credentials live in mutable fields set by the constructor and replaced by update, and each
 * intercept call reads whatever values they hold at that moment.
 */
package cn.belvatix.android.thermometer.network.retrofit2;

import android.text.TextUtils;

import cn.belvatix.be.auth.DateUtils;
import cn.belvatix.be.auth.SignAlgorithm;
import cn.belvatix.be.auth.Signer;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.ServiceAccessToken;

import com.google.common.collect.LinkedListMultimap;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeadersAndQueryParamsInterceptor implements Interceptor{

    private ServiceAccessToken serviceAccessToken;
    private int userId;
    private String encrypt;
    private String appKey;

    public HeadersAndQueryParamsInterceptor(ServiceAccessToken serviceAccessToken, int userId, String encrypt, String appKey) {
        this.serviceAccessToken = serviceAccessToken;
        this.userId = userId;
        this.encrypt = encrypt;
        this.appKey = appKey;
    }

    /**
     * Replaces all four credentials together; requests intercepted afterwards use the new values,
     * while requests already built keep their headers.
     */
    public void update(ServiceAccessToken serviceAccessToken, int userId, String encrypt, String appKey){
        this.serviceAccessToken = serviceAccessToken;
        this.userId = userId;
        this.encrypt = encrypt;
        this.appKey = appKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // Log and pingback requests are passed on unchanged.
        if (!TextUtils.isEmpty(url.toString())) {
            String urlString = url.toString();
            // A URL whose path ends in /log followed by a query, or that ends in /pingback or
            // /pingback/path, skips both the token and the signature.
            if (urlString.contains("/log?") || urlString.endsWith("/pingback")
                || urlString.endsWith("/pingback/path")) {
                return chain.proceed(request);
            }
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (serviceAccessToken != null) {
            urlBuilder.addQueryParameter("service_access_token", serviceAccessToken.getToken());
        }
        // The signed path is taken from this rebuilt URL, but getPath excludes the query, so the
        // added token parameter is never part of the signature.
        HttpUrl custom_url = urlBuilder.build();
        Request.Builder customBuilder = request.newBuilder().url(custom_url);
        if (serviceAccessToken != null) {
            customBuilder.addHeader("authorization", serviceAccessToken.getType());
        } else {
            // With neither a token nor a signing key, the request goes out with only its original
            // headers.
            if(!TextUtils.isEmpty(encrypt)){
                Map<String, String> header = getHeader(request.method(), userId, custom_url.url().getPath(), encrypt);
                if (header != null) {
                    for (String key : header.keySet()) {
                        customBuilder.addHeader(key, header.get(key));
                    }
                }
            }
        }
        Request customRequest = customBuilder.build();
        return chain.proceed(customRequest);
    }

    private Map<String, String> getHeader(String method, int userId, String url, String encryption) {
        Map<String, String> headers = new HashMap<>();
        LinkedListMultimap<String, String> headerssignature = LinkedListMultimap.create();
        // The same timestamp is both signed and sent as the date header, so the server can rebuild
        // the signed string; content-type is signed as JSON but is not added as a header here.
        String date_GMT = DateUtils.getGMTDatetime(new Date());
        headerssignature.put("date", date_GMT);
        headerssignature.put("content-type", "application/json; charset=utf-8");
        try {
            // The first three characters of the path are dropped before signing; for example,
            // /v1/user/info is signed as /user/info.
            String url_absolute = url.substring(3, url.length());
            String signatureStr = Signer.signToBase64(method, new URI(url_absolute), headerssignature, encryption, SignAlgorithm.HmacSHA1);
            // For example, user 42 with app key k gets Belvatix-V3:42:<signature>:k, and without
            // an app key gets Belvatix-V1:42:<signature>.
            if (!TextUtils.isEmpty(appKey)) {
                headers.put("authorization", "Belvatix-V3:" + userId + ":" + signatureStr + ":" + appKey);
            } else {
                headers.put("authorization", "Belvatix-V1:" + userId + ":" + signatureStr);
            }
            headers.put("date", date_GMT);
        } catch (BelvatixException | URISyntaxException | NoSuchMethodError | NullPointerException e) {
            e.printStackTrace();
        }
        return headers;
    }

}
