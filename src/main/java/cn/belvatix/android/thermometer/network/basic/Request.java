/*
 * Records a sent REST request (url, method, headers, body and tag) so it can be carried alongside
 * the Response that answered it.
 */
package cn.belvatix.android.thermometer.network.basic;

import java.util.Map;

/**
 * The request a Response answers, as sent.
 */
public class Request {

    private final String url;
    private final String method;
    /**
     * Held as passed in, with no copy, so later changes to that map show here.
     */
    private final Map<String, String> headers;
    private final String body;
    private final Object tag;

    public Request(String url, String method, Map<String, String> headers, String body, Object tag) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.tag = tag;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Prints only the method and url, so the headers and body never appear in this text.
     */
    @Override
    public String toString() {
        return method + " " + url;
    }
}
