package cn.belvatix.android.thermometer.network.basic;

import java.util.Map;

/**
 * What a REST call returned: HTTP code, the message to show (the server's text, or the one
 * ErrorCode gives for an error code), headers and the body as JSON text. A call that never got an
 * answer is a Response with only a message and the cause, and code 0.
 */
public class Response {

    private Request request;
    private int code;
    private String message;
    private Map<String, String> headers;
    private String body;
    private long sentRequestAtMillis;
    private long receivedResponseAtMillis;
    private Throwable throwable;

    public Response(Request request, int code, String message, Map<String, String> headers, String body,
                    long sentRequestAtMillis, long receivedResponseAtMillis) {
        this.request = request;
        this.code = code;
        this.message = message;
        this.headers = headers;
        this.body = body;
        this.sentRequestAtMillis = sentRequestAtMillis;
        this.receivedResponseAtMillis = receivedResponseAtMillis;
    }

    /**
     * Code stays 0, so isSuccessful is false. Request, headers and body are null, and both times
     * are 0.
     */
    public Response(String message, Throwable throwable) {
        this.message = message;
        this.throwable = throwable;
    }

    /**
     * HTTP 2xx.
     */
    public boolean isSuccessful() {
        // A 3xx redirect or the 0 of a call that got no answer is not success.
        return code >= 200 && code < 300;
    }

    public Request getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Lets the shown message be replaced, for example by the ErrorCode text for an error code.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public long getSentRequestAtMillis() {
        return sentRequestAtMillis;
    }

    public long getReceivedResponseAtMillis() {
        return receivedResponseAtMillis;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public String toString() {
        // Prints the whole body, however long.
        return "Response{code=" + code + ", message=" + message + ", body=" + body + '}';
    }
}
