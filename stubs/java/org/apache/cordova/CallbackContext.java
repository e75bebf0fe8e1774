/* Stand-in for Apache Cordova Android (org.apache.cordova): answers one plug-in call back to the page. */
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {
    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void sendPluginResult(PluginResult result) {
        // The library logs a warning on a repeat answer and keeps the call open for keep-callback
        // results; this stub drops repeats silently and ends the call on the first.
        if (finished) return;
        finished = true;
        webView.sendPluginResult(result, callbackId);
    }

    public void success() {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, "null"));
    }

    public void success(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, JSONObject.quote(message)));
    }

    public void success(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, String.valueOf(message)));
    }

    public void success(JSONArray message) {
        sendPluginResult(new PluginResult(PluginResult.Status.OK, String.valueOf(message)));
    }

    public void error(String message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, JSONObject.quote(message)));
    }

    public void error(JSONObject message) {
        sendPluginResult(new PluginResult(PluginResult.Status.ERROR, String.valueOf(message)));
    }
}
