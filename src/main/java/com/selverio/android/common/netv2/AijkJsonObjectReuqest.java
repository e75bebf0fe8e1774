/*
 * A Volley request that parses the response body into a JSONObject and reports success or failure
 * through one RequestListener call tagged with the HttpRequestPath. For GET, the params are
 * encoded into the URL at construction; for other methods, getParams hands them to Volley's form
 * encoding. Success reports "200". Failure reports the HTTP status, or "-400" when the error has
 * no network response, along with a null object.
 */
package com.selverio.android.common.netv2;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON 对象请求：GET 时参数拼到地址上，其它方法以表单提交；结果以 HTTP 状态码交给 RequestListener
 */
public class AijkJsonObjectReuqest extends Request<JSONObject> {

    /**
     * 请求结果回调
     */
    public interface RequestListener {
        void dataLoadDone(HttpRequestPath path, String code, JSONObject obj);
    }

    private final Map<String, String> params;
    private final HttpRequestPath path;
    private final RequestListener listener;
    private final Map<String, String> headers = new HashMap<>();

    public AijkJsonObjectReuqest(int method, String url, Map<String, String> params, HttpRequestPath path,
                                 final RequestListener listener) {
        // The base error listener is null because the overridden deliverError reports to the same
        // listener.
        super(method, method == Method.GET ? withQuery(url, params) : url, null);
        this.params = params;
        this.path = path;
        this.listener = listener;
    }

    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        // Uses & when the URL already has a query: "/list" with page=2 becomes "/list?page=2", and
        // "/list?x=1" becomes "/list?x=1&page=2". A null value is sent as empty, and the trailing
        // & is cut off at the end.
        StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        return sb.substring(0, sb.length() - 1);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and defaults to UTF-8. Invalid JSON
            // becomes a ParseError with no network response, so the listener receives it as -400.
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(text), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (listener != null) {
            listener.dataLoadDone(path, "200", response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            String code = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "-400";
            listener.dataLoadDone(path, code, null);
        }
    }
}
