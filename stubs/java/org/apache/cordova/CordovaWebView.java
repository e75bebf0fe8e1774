/*
 * Stand-in for Apache Cordova Android (org.apache.cordova): the web view of a CordovaActivity and its
 * plug-in manager. Plug-ins are the <feature> entries of res/xml/config.xml (param android-package),
 * made on first call. The page calls them through the "_cordovaNative" JavaScript bridge,
 * exec(service, action, callbackId, argsJson), as cordova.js does; each answer goes back to the page as
 * cordova.callbackFromNative(...) and is kept by callback id.
 */
package org.apache.cordova;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

public class CordovaWebView {
    private final WebView view;
    private final CordovaInterface cordova;
    private final Map<String, String> features;
    private final Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
    private final Map<String, PluginResult> results = new LinkedHashMap<String, PluginResult>();

    public CordovaWebView(WebView view, CordovaInterface cordova, Map<String, String> features) {
        this.view = view;
        this.cordova = cordova;
        this.features = features;
        view.getSettings().setJavaScriptEnabled(true);
        view.addJavascriptInterface(this, "_cordovaNative");
    }

    public WebView getView() {
        return view;
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public CordovaPlugin getPlugin(String service) {
        CordovaPlugin p = plugins.get(service);
        if (p == null && features.containsKey(service)) {
            try {
                p = (CordovaPlugin) Class.forName(features.get(service)).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("plug-in " + service, e);
            }
            p.initialize(cordova, this);
            plugins.put(service, p);
        }
        return p;
    }

    /** The page's call of a plug-in; answers "" as the real bridge does for asynchronous results. */
    @JavascriptInterface
    public String exec(String service, String action, String callbackId, String arguments) {
        CallbackContext cb = new CallbackContext(callbackId, this);
        CordovaPlugin p = getPlugin(service);
        try {
            if (p == null) {
                // Cordova answers this and an invalid action with their own statuses, not ERROR.
                cb.error("Class not found");
            } else if (!p.execute(action, arguments, cb)) {
                cb.error("Invalid action");
            }
        } catch (Exception e) {
            cb.error(String.valueOf(e.getMessage()));
        }
        return "";
    }

    public void sendPluginResult(PluginResult result, String callbackId) {
        results.put(callbackId, result);
        // The status sent here is always 1, while Cordova sends the status's ordinal, which is 9
        // for ERROR.
        view.evaluateJavascript("cordova.callbackFromNative('" + callbackId + "',"
                + (result.getStatus() == PluginResult.Status.OK) + ",1,[" + result.getMessage() + "],false);", null);
    }

    /** The first answer sent for a callback id, or null while none was sent. */
    public PluginResult getResult(String callbackId) {
        return results.get(callbackId);
    }
}
