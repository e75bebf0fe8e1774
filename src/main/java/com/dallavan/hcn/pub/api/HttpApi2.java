package com.dallavan.hcn.pub.api;

import com.app.tanklib.http.AppHttpClient2;
import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.model.ResponseVo;

import java.util.List;

/**
 * The app's gateway to its back end through the second client (tanklib's AppHttpClient2, 15-second reads), used by the newer screens.
 * Every method is static and blocks: call it from a background thread (AsyncTask.doInBackground).
 * The base URL comes from the "hcn.server" setting (see ApiClient).
 */
public class HttpApi2 {

    /**
     * Separate from HttpApi's client, so calls here follow this client's 15-second read timeout.
     */
    private static final AppHttpClient2 CLIENT = new AppHttpClient2();
    /**
     * Same ApiClient as HttpApi, with 15 as the read timeout in seconds and this class's client
     * for uploads.
     */
    private static final ApiClient API = new ApiClient(15, new ApiClient.Uploader() {
        @Override
        public String upload(String url, String filePath) {
            return CLIENT.doHttpPostHeader(url, filePath, null);
        }
    });

    /** Base URL of the web root, e.g. http://host:port/hcn-web/ */
    public static String getBaseUrl() {
        // Static in ApiClient, so it is the same URL that HttpApi.getBaseUrl() returns.
        return ApiClient.baseUrl();
    }

    /** Calls serviceId.method with the positional arguments; the answer's body goes to data. */
    @SuppressWarnings("rawtypes")
    public static ResultModel parserData(Class<?> clazz, String url, String serviceId, String method,
                                                List<?> args) {
        // This only differs from HttpApi.parserData in its timeout and client; the arguments and
        // answer are the same.
        return API.parserData(clazz, url, serviceId, method, args);
    }

    /** Calls serviceId.method; the answer's body, an array of clazz, goes to list. */
    @SuppressWarnings("rawtypes")
    public static ResultModel parserArray(Class<?> clazz, String url, String serviceId, String method,
                                                    List<?> args) {
        return API.parserArray(clazz, url, serviceId, method, args);
    }

    /** Calls serviceId.method for its outcome only (statue and message). */
    @SuppressWarnings("rawtypes")
    public static ResultModel parserData2(Class<?> clazz, String url, String serviceId, String method,
                                                 List<?> args) {
        return API.parserData2(clazz, url, serviceId, method, args);
    }

    /** Reads a path under the web root (the *.dic dictionaries): HTTP code and body text. */
    public static ResponseVo get(String path, String key, String value) {
        return API.get(path, key, value);
    }

    /** Uploads a local file; the answer (fileId, path ...) goes to data. */
    public static <T> ResultModel<T> postImage(Class<T> clazz, String uploadUrl, String filePath) {
        // Goes through this class's CLIENT via the uploader given to API.
        return API.postImage(clazz, uploadUrl, filePath);
    }

    /** Uploads a local file with the user's access token. */
    public static <T> ResultModel<T> postAuthImage(Class<T> clazz, String uploadUrl, String filePath) {
        return API.postAuthImage(clazz, uploadUrl, filePath);
    }

    /** Ends the session on the server. */
    public static <T> ResultModel<T> logout(Class<T> clazz, String path) {
        return API.logout(clazz, path);
    }
}
