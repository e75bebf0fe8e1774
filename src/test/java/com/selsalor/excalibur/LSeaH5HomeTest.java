package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LseaAgreementActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaRecordIActivity;
import com.selsalor.excalibur.view.ui.activity.problem.LSeaProblemBackActivity;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Job 4: the H5 home loads with the user's data and answers its plug-in calls; job 3: the agreement shows. */
@RunWith(RobolectricTestRunner.class)
public class LSeaH5HomeTest {
    private BackendServer server;
    private ExcaliburBackend.User user;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        user = LSeaTestSupport.signIn(LSeaTestSupport.backend(server));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String answer(CordovaWebView web, String service, String action, String id, String args) throws Exception {
        web.exec(service, action, id, args);
        until(() -> web.getResult(id) != null);
        PluginResult r = web.getResult(id);
        assertEquals(PluginResult.Status.OK, r.getStatus());
        return r.getMessage();
    }

    @Test
    public void homeLoadsWithUserDataAndServesPlugIns() throws Exception {
        LSeaMainActivity a = Robolectric.buildActivity(LSeaMainActivity.class).setup().get();
        CordovaWebView web = a.getAppView();
        String url = shadowOf(web.getView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/www/index.html?data="));
        String data = URLDecoder.decode(URLDecoder.decode(url.substring(url.indexOf("data=") + 5, url.indexOf("&appkey=")), "UTF-8"), "UTF-8");
        assertEquals("张三", new JSONObject(data).getString("nmPern"));
        assertTrue(url.contains("&appkey=" + LSeaTestSupport.APP_KEY));

        // encrypt and decode round trip with the user's secret
        String enc = new JSONObject("{\"v\":" + answer(web, "LSeaH5PlugIn", "getEncrypt", "c1", "[\"身高175\"]") + "}").getString("v");
        assertEquals("身高175", ExcaliburBackend.undes(URLDecoder.decode(enc, "UTF-8"), user.secret));
        assertEquals("\"身高175\"", answer(web, "LSeaH5PlugIn", "lsdecode", "c2", "[\"" + URLDecoder.decode(enc, "UTF-8") + "\"]"));
        assertEquals("\"" + LSeaTestSupport.APP_KEY + "\"", answer(web, "LSeaH5PlugIn", "getAppKey", "c3", "[]"));
        assertEquals("\"张三\"", answer(web, "LSeaH5PlugIn", "getUserInfo", "c4", "[\"nmPern\"]"));

        // httpReq: a signed GET relative to the server base
        server.list("hrcd:" + user.uid).add(new com.google.gson.JsonParser().parse(
                "{\"idBodyindex\":\"1004\",\"nmIndex\":\"心率\",\"quanIndex\":\"72\"}"));
        String req = new JSONObject().put("method", "GET").put("url", "v1/eharchiv/" + user.uid + "/hrcd?acl=").toString();
        String got = answer(web, "LSeaH5PlugIn", "httpReq", "c5", new org.json.JSONArray().put(req).put("").toString());
        assertEquals("72", new JSONObject(got).getJSONArray("data").getJSONObject(0).getString("quanIndex"));

        // native pages and analytics
        answer(web, "MYHOpenPagePlugin", "indicators", "c6", "[]");
        assertEquals(LSeaRecordIActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        web.exec("MYHOpenPagePlugin", "feedback", "c7", "[]");
        assertEquals(LSeaProblemBackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("null", answer(web, "MobclickAgent", "onEvent", "c8", "[\"home_click\"]"));
    }

    @Test
    public void agreementShowsTheServersText() throws Exception {
        final LseaAgreementActivity a = Robolectric.buildActivity(LseaAgreementActivity.class).setup().get();
        final TextView tv = (TextView) a.findViewById(R.id.tv_agreement);
        until(() -> tv.getText().toString().contains("用户服务协议"));
        assertTrue(tv.getText().toString().contains("仅用于身份核验"));
    }
}
