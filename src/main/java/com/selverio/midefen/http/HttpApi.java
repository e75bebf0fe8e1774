/*
 * Sends one platform call as a blocking UTF-8 form POST and copies the JSON reply into a PageList
 * the caller supplies. Both public entry points go through request, which builds the body with
 * method first, posts it to the address from getApiUrl, reads the whole reply with read, and then
 * fills statue, contentJson and errorJson. The single shared instance keeps no per-call state, and
 * each call opens and releases its own connection.
 */
package com.selverio.midefen.http;

import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.midefen.http.model.PageList;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 设备平台(ecard)接口：以表单 POST 方法名(method)和参数到 ecard/api，应答为
 * {"content": 内容或null, "error": {"code","msg"}}。在工作线程中调用(阻塞)。
 * 结果写入传入的 PageList：statue 1 表示收到应答，contentJson/errorJson 为两部分的 JSON 文本。
 */
public class HttpApi {
    private static final String DEFAULT_ROOT = "http://service.example/ecard";
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 10000;
    private static HttpApi instance;

    /**
     * Synchronized so that threads racing on first use still end up sharing one instance.
     */
    public static synchronized HttpApi getInstance() {
        if (instance == null) {
            instance = new HttpApi();
        }
        return instance;
    }

    private HttpApi() {
    }

    /**
     * The platform's API address; the "hcn.server" setting takes the place of the default host.
     */
    public String getApiUrl() {
        return HttpRequestPath.serverRoot(DEFAULT_ROOT, "/ecard") + "/api";
    }

    public PageList returnJson(PageList pageList, String method, DallavanNameValuePair... params) {
        return request(pageList, method, params);
    }

    /**
     * The same request without parameters.
     */
    public PageList returnJson2(PageList pageList, String method) {
        return request(pageList, method);
    }

    /**
     * Example: method "list" with the pair ("page","2") posts "method=list&page=2". Names and
     * values are URL-encoded, so a space becomes "+". Because method is written first, a parameter
     * that is also named method comes after it in the body.
     */
    private PageList request(PageList pageList, String method, DallavanNameValuePair... params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder("method=").append(URLEncoder.encode(method, "UTF-8"));
            for (DallavanNameValuePair p : params) {
                body.append('&').append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(getApiUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // On a non-200 status only statue changes, and contentJson and errorJson keep the
            // values the caller passed in.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                pageList.statue = 0;
                return pageList;
            }
            JSONObject json = new JSONObject(read(conn.getInputStream()));
            pageList.statue = 1;
            // isNull is true both for a missing key and for a JSON null. A nested object or array
            // is turned back into JSON text, while a plain string is stored without quotes.
            pageList.contentJson = json.isNull("content") ? null : json.get("content").toString();
            pageList.errorJson = json.isNull("error") ? null : json.get("error").toString();
        } catch (Exception e) {
            // Every failure ends up here, including bad JSON, a timeout or an encoding error;
            // contentJson keeps whatever value it already had.
            pageList.statue = 0;
            pageList.errorJson = null;
        } finally {
            if (conn != null) {
                // Runs on every path, so the connection is released even after an exception.
                conn.disconnect();
            }
        }
        return pageList;
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // The bytes are decoded only after all of them are read, so a multi-byte character split
        // across two 4096-byte chunks still decodes whole.
        return out.toString("UTF-8");
    }
}
