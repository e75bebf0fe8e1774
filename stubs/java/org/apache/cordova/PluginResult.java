/* Stand-in for Apache Cordova Android (org.apache.cordova): a plug-in's answer to one call. */
package org.apache.cordova;

public class PluginResult {
    public enum Status { OK, ERROR }

    private final Status status;
    private final String message;

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JSON text (strings quoted), as cordova.callbackFromNative receives it. */
    public String getMessage() {
        return message;
    }
}
