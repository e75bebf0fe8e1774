package com.selverio.android.common.netv2;

/**
 * 一次请求的标识：请求标签(区分回调)和地址
 */
public class HttpRequestPath {
    /**
     * The setting that points the monitor's server root at another host (for example the local
     * back-end stand-in); unset, the configured root is used.
     */
    public static final String SERVER_SETTING = "hcn.server";

    private final int requestTag;
    private final String url;

    public HttpRequestPath(int requestTag, String url) {
        this.requestTag = requestTag;
        this.url = url;
    }

    public int getRequestTag() {
        return requestTag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The server root: the "hcn.server" setting when set, else the configured one. path (such as
     * "/rest/") is appended to the setting.
     */
    public static String serverRoot(String configured, String path) {
        // This is a JVM system property. An unset or empty value returns configured as it is, with
        // no path appended.
        String setting = System.getProperty(SERVER_SETTING);
        if (setting == null || setting.length() == 0) {
            return configured;
        }
        if (setting.endsWith("/")) {
            // A trailing slash is dropped so it does not double with path: "h/" and "/rest/" give
            // "h/rest/".
            setting = setting.substring(0, setting.length() - 1);
        }
        return setting + path;
    }

    @Override
    public String toString() {
        return requestTag + " " + url;
    }
}
