/*
 * Drives the Cordova H5 home of LSeaMainActivity after LSeaTestSupport.home has onboarded against
 * ExcaliburBackend. It checks the URL the WebView loads, the native activity each link starts, the
 * loading dialog shown and hidden from a bridge thread, and the plug-ins' answers. Plug-in actions
 * are sent with CordovaWebView.exec under a callback id, and each answer is read back with
 * getResult under that same id. A fresh BackendServer is started before every test and stopped
 * after it.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.friends.LSeaRecordFActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaRecordIActivity;
import com.selsalor.excalibur.view.ui.activity.medicalrecords.LSeaAddMActivity;
import com.selsalor.excalibur.view.ui.activity.problem.LSeaProblemBackActivity;
import com.selsalor.excalibur.view.ui.activity.symptoms.LSeaRecordSActivity;
import com.selsalor.excalibur.view.ui.dialog.LSeaLoadingDialog;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** The H5 home after onboarding: the user's name, a link to each native page, the plug-ins' answers. */
@RunWith(RobolectricTestRunner.class)
public class LSeaH5HomeTest {
    private BackendServer server;
    private ExcaliburBackend backend;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = LSeaTestSupport.backend(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends one plug-in action, polls until a result is stored under its id, and requires status
     * OK. The raw message is returned, so a string answer arrives JSON-quoted, as in "\"身高175\"".
     */
    private static String answer(CordovaWebView web, String service, String action, String id, String args) throws Exception {
        web.exec(service, action, id, args);
        // exec may store its result later than it returns, so the result is polled instead of read
        // at once.
        until(() -> web.getResult(id) != null);
        PluginResult r = web.getResult(id);
        assertEquals(PluginResult.Status.OK, r.getStatus());
        return r.getMessage();
    }

    @Test
    public void homeShowsTheUserAndLinksEachNativePage() throws Exception {
        LSeaMainActivity a = LSeaTestSupport.home(backend);
        String url = shadowOf(a.getAppView().getView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/www/index.html?data="));
        // The data value sits between "data=" (5 characters, hence the +5) and "&appkey=", and is
        // URL-encoded twice, so it is decoded twice. If "&appkey=" were missing, indexOf would
        // give -1 and substring would throw.
        String data = URLDecoder.decode(URLDecoder.decode(url.substring(url.indexOf("data=") + 5, url.indexOf("&appkey=")), "UTF-8"), "UTF-8");
        // the name the page shows is the user info onboarding got from the server
        assertEquals("张三", new JSONObject(data).getString("nmPern"));
        assertTrue(url.contains("&appkey=" + LSeaTestSupport.APP_KEY));

        // Each pair is the link text the page shows and the activity class that tapping it must
        // start.
        String[][] links = {{"体征指标", LSeaRecordIActivity.class.getName()}, {"门诊病史", LSeaAddMActivity.class.getName()},
                {"症状记录", LSeaRecordSActivity.class.getName()}, {"亲友", LSeaRecordFActivity.class.getName()},
                {"意见反馈", LSeaProblemBackActivity.class.getName()}};
        for (String[] link : links) {
            // LSeaTestSupport.link taps the link named by its text and returns the Intent it
            // started, whose component is compared here.
            assertEquals(link[1], LSeaTestSupport.link(a, link[0]).getComponent().getClassName());
        }
    }

    /** Tapping 意见反馈 opens the feedback page and tells the page the call succeeded, as the other links do. */
    @Test
    public void feedbackLinkAnswersThePageWithSuccess() throws Exception {
        LSeaMainActivity a = LSeaTestSupport.home(backend);
        assertEquals(LSeaProblemBackActivity.class.getName(), LSeaTestSupport.link(a, "意见反馈").getComponent().getClassName());
        // The feedback link answers under the callback id "link-feedback", and this reads that
        // stored result.
        assertEquals(PluginResult.Status.OK, a.getAppView().getResult("link-feedback").getStatus());
    }

    /** The page's loading actions, called as the WebView calls the bridge (on its own thread), show the loading dialog and hide it. */
    @Test
    public void pageShowsAndHidesTheLoadingDialog() throws Exception {
        LSeaMainActivity a = LSeaTestSupport.home(backend);
        // Runs the action through the bridge from a thread other than the test's. The dialog must
        // still end up showing once the main looper has run.
        onBridgeThread(a.getAppView(), "LodingShow");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LSeaLoadingDialog && loading.isShowing());
        onBridgeThread(a.getAppView(), "LodingHidden");
        assertFalse(loading.isShowing());
    }

    private static void onBridgeThread(CordovaWebView web, String action) throws Exception {
        // The action name also serves as the callback id, so the result can be found by the action
        // alone.
        Thread bridge = new Thread(() -> web.exec("MYHOpenPagePlugin", action, action, "[]"));
        bridge.start();
        // join waits until exec returns. idle then runs whatever the action posted to the main
        // thread, so the dialog's state has settled before the test looks at it.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PluginResult.Status.OK, web.getResult(action).getStatus());
    }

    @Test
    public void plugInsAnswerThePage() throws Exception {
        LSeaMainActivity a = LSeaTestSupport.home(backend);
        ExcaliburBackend.User user = backend.userByUserid("host-user");
        CordovaWebView web = a.getAppView();
        // encrypt and decode round trip with the user's secret
        String enc = new JSONObject("{\"v\":" + answer(web, "LSeaH5PlugIn", "getEncrypt", "c1", "[\"身高175\"]") + "}").getString("v");
        assertEquals("身高175", ExcaliburBackend.undes(URLDecoder.decode(enc, "UTF-8"), user.secret));
        // lsdecode takes the already URL-decoded cipher text and must give back the original text,
        // quoted.
        assertEquals("\"身高175\"", answer(web, "LSeaH5PlugIn", "lsdecode", "c2", "[\"" + URLDecoder.decode(enc, "UTF-8") + "\"]"));
        assertEquals("\"" + LSeaTestSupport.APP_KEY + "\"", answer(web, "LSeaH5PlugIn", "getAppKey", "c3", "[]"));
        assertEquals("\"张三\"", answer(web, "LSeaH5PlugIn", "getUserInfo", "c4", "[\"nmPern\"]"));

        // httpReq: a signed GET relative to the server base
        server.list("hrcd:" + user.uid).add(new com.google.gson.JsonParser().parse(
                "{\"idBodyindex\":\"1004\",\"nmIndex\":\"心率\",\"quanIndex\":\"72\"}"));
        // httpReq takes a JSON array: first the request object as a string (method and a URL
        // relative to the server base), then an empty string.
        String req = new JSONObject().put("method", "GET").put("url", "v1/eharchiv/" + user.uid + "/hrcd?acl=").toString();
        String got = answer(web, "LSeaH5PlugIn", "httpReq", "c5", new org.json.JSONArray().put(req).put("").toString());
        assertEquals("72", new JSONObject(got).getJSONArray("data").getJSONObject(0).getString("quanIndex"));
        // The analytics event action still answers OK, with the message "null".
        assertEquals("null", answer(web, "MobclickAgent", "onEvent", "c8", "[\"home_click\"]"));
    }
}
