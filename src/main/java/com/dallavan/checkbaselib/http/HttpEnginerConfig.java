/*
 * Immutable settings that HttpEnginer reads; they are built through the nested Builder, and the
 * package-private fields keep reads inside the http package. Builder defaults mediaType to JSON
 * and debug to false and leaves httpRequest and baseUrl null. build performs no checks, so a
 * missing value shows up only when a request is sent.
 */
package com.dallavan.checkbaselib.http;

import com.dallavan.checkbaselib.http.request.IHttpRequest;

/**
 * 网络引擎配置：请求实现、服务地址、参数提交方式、是否调试
 */
public class HttpEnginerConfig {

    public enum MediaType {
        JSON, FORM
    }

    final IHttpRequest httpRequest;
    final String baseUrl;
    final MediaType mediaType;
    final boolean debug;

    private HttpEnginerConfig(Builder builder) {
        httpRequest = builder.httpRequest;
        baseUrl = builder.baseUrl;
        mediaType = builder.mediaType;
        debug = builder.debug;
    }

    public static class Builder {
        private IHttpRequest httpRequest;
        private String baseUrl;
        /**
         * Stays JSON unless changed; RetrofitRequest sends a form body only for FORM.
         */
        private MediaType mediaType = MediaType.JSON;
        private boolean debug;

        public Builder httpRequest(IHttpRequest httpRequest) {
            this.httpRequest = httpRequest;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public HttpEnginerConfig build() {
            return new HttpEnginerConfig(this);
        }
    }
}
