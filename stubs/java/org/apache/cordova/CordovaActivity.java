/*
 * Stand-in for Apache Cordova Android's CordovaActivity (org.apache.cordova; the served 10.x extends
 * AndroidX AppCompatActivity, which the app's support-library code cannot host). Reads
 * res/xml/config.xml (<content src> becomes launchUrl, <feature> entries the plug-ins), shows one
 * WebView and loads the page given to loadUrl.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.WebView;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaActivity extends Activity implements CordovaInterface {
    protected CordovaWebView appView;
    protected String launchUrl;
    private final Map<String, String> features = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
    }

    /**
     * Unlike the library's config parser, this reads only <content> and the android-package params
     * of <feature>; preferences, navigation rules and onload params are ignored.
     */
    protected void loadConfig() {
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) return;
        XmlResourceParser xml = getResources().getXml(id);
        try {
            String feature = null;
            for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String tag = xml.getName();
                if ("content".equals(tag)) {
                    String src = xml.getAttributeValue(null, "src");
                    launchUrl = src.contains(":") ? src : "file:///android_asset/www/" + src;
                } else if ("feature".equals(tag)) {
                    feature = xml.getAttributeValue(null, "name");
                } else if ("param".equals(tag) && feature != null
                        && "android-package".equals(xml.getAttributeValue(null, "name"))) {
                    features.put(feature, xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            // A malformed config.xml fails the activity here, while the library's parser prints
            // the error and goes on.
            throw new IllegalStateException("res/xml/config.xml", e);
        } finally {
            xml.close();
        }
    }

    protected void init() {
        appView = new CordovaWebView(new WebView(this), this, features);
        setContentView(appView.getView());
    }

    public void loadUrl(String url) {
        if (appView == null) init();
        appView.loadUrl(url);
    }

    public CordovaWebView getAppView() {
        return appView;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
