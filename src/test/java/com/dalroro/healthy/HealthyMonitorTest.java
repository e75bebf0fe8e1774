/*
 * Robolectric tests of the health monitor grid and the blood-pressure trend screen. Each test runs
 * against a fresh BackendServer with HealthyBackend registered on it, and with the app registered
 * through AijkApi. Robolectric never launches the next screen on its own: a click only records an
 * Intent on the starting activity's shadow, so each test takes that Intent and builds the next
 * activity from it. Readings saved on the server before a screen opens are what the chart later
 * fetches. The requests the server records let the tests check the path, the parameters and the
 * MD5 sign the app sent.
 */
package com.dalroro.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.HttpRequestPath;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.Md5Utils;
import com.dalroro.healthy.net.BaseHealthyRequest;
import com.dalroro.healthy.view.index.detect.BloodPressureActivity;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.dalroro.healthy.view.index.detect.XDTListActivity;
import com.dalroro.healthy.widget.chart.model.Line;
import com.dalroro.healthy.widget.chart.view.LineChartView;
import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.ralvomex.healthylib.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import standin.BackendServer;
import standin.HealthyBackend;

/** The monitor grid opened by AijkApi, and the trend chart. */
@RunWith(RobolectricTestRunner.class)
public class HealthyMonitorTest {

    /**
     * A new server is made for each test, so requests() and saved records are read from the
     * current test's own instance.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        HealthyBackend.register(server);
        // Done in setUp so that every grid opened by a test is opened after the app is registered.
        AijkApi.registApi("app-1", "key-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DetectingGridActivity openMonitor() throws Exception {
        // A plain host Activity exists only to give openGasstationIndex something to start the
        // grid from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBean user = new UserBean();
        user.setIdcard("330102199001011234");
        user.setMobile("13800138000");
        user.setName("王芳");
        user.setSex("2");
        AijkApi.openGasstationIndex(host, user);
        // The grid is built from the Intent that openGasstationIndex recorded, so it gets whatever
        // user data that call put in, rather than an empty Intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DetectingGridActivity.class, started).setup().get();
    }

    @Test
    public void theGridShowsSixTilesThatOpenTheirScreens() throws Exception {
        DetectingGridActivity grid = openMonitor();
        GridView tiles = grid.findViewById(R.id.activity_detectinghealth_gridView);
        assertEquals(6, tiles.getAdapter().getCount());
        assertEquals("健康监测", ((TextView) grid.findViewById(R.id.title)).getText().toString());
        // Tile 0 is the blood-pressure tile, and the later tests click this position to reach the
        // trend screen.
        assertEquals("血压", ((TextView) tiles.getChildAt(0).findViewById(R.id.detecthealthgridview_text)).getText());

        tiles.getChildAt(0).performClick();
        Intent pressure = shadowOf(grid).getNextStartedActivity();
        assertEquals(BloodPressureActivity.class.getName(), pressure.getComponent().getClassName());
        // The -1 default tells an absent key1 apart from the expected 0.
        assertEquals(0, pressure.getIntExtra("key1", -1));
        // key2 must carry the mobile number set on the UserBean in openMonitor.
        assertEquals("13800138000", pressure.getStringExtra("key2"));

        // Tile 3 opens the ECG list screen, the same position HealthyReadingsTest clicks.
        tiles.getChildAt(3).performClick();
        assertEquals(XDTListActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    private void reading(String systolic, String diastolic) {
        Map<String, Object> r = new LinkedHashMap<>();
        // The systolic value doubles as the record id, so the two readings saved in a test get
        // distinct ids, for example "128" and "135".
        r.put("id", systolic);
        r.put("idcard", "330102199001011234");
        // Category 1 is the category the chart's list request is later asserted to ask for.
        r.put("category", 1);
        // Dated today at a fixed time, formatted with the yyyy-MM-dd pattern through
        // DateFormatUtils.
        r.put("date", DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd") + " 08:30:00");
        r.put("systolic", systolic);
        r.put("diastolic", diastolic);
        server.save(HealthyBackend.READINGS, r);
    }

    @Test
    public void theTrendChartDrawsTheReadingsFromTheServer() throws Exception {
        reading("128", "82");
        reading("135", "88");
        DetectingGridActivity grid = openMonitor();
        ((GridView) grid.findViewById(R.id.activity_detectinghealth_gridView)).getChildAt(0).performClick();
        Intent pressure = shadowOf(grid).getNextStartedActivity();
        BloodPressureActivity chartScreen = Robolectric.buildActivity(BloodPressureActivity.class, pressure).setup().get();
        LineChartView chart = chartScreen.findViewById(R.id.chart);
        // Polls for up to 100 rounds of 30 ms. Each round idles the main looper so that the
        // callback setting the chart data, posted once the response arrives, gets to run.
        for (int i = 0; i < 100 && (chart.getLineChartData() == null); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The two saved readings give two lines, each holding two points.
        assertEquals(2, chart.getLineChartData().getLines().size());
        for (Line line : chart.getLineChartData().getLines()) {
            assertEquals(2, line.getValues().size());
        }
        // The list request is taken as the last one recorded, after whatever the grid and the
        // screen asked for while opening.
        BackendServer.Request asked = server.requests().get(server.requests().size() - 1);
        assertEquals("/health/data/list", asked.path);
        assertEquals("1", asked.param("category"));
        // 32 characters is the length of an MD5 digest written as hex.
        assertTrue(asked.param("sign").length() == 32);
    }

    @Test
    public void aRequestByApiNameTellsTheServerTheSignedApi() throws Exception {
        // Sent straight through BaseHealthyRequest with an API name in place of a path, so no
        // screen is involved.
        new BaseHealthyRequest(RuntimeEnvironment.getApplication(), null).requestWithParams(
                new JSONObject().put("idcard", "330102199001011234"), "health.data.list", new HttpRequestPath(1, server.url() + "/"), true);
        // No looper idling here, because the check only needs the request to reach the server.
        for (int i = 0; i < 100 && server.requests().isEmpty(); i++) Thread.sleep(30);
        // Copied into a TreeMap so iteration follows sorted keys, which is the order the sign
        // source is rebuilt in below.
        Map<String, String> p = new TreeMap<>(server.requests().get(0).params());
        assertEquals("health.data.list", p.get("method"));
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            // Example: with params idcard, method and sign, the source becomes
            // "idcard=<value>method=health.data.list"; sign and _debug_ are left out.
            if (!e.getKey().equals("sign") && !e.getKey().equals("_debug_")) source.append(e.getKey()).append('=').append(e.getValue());
        }
        // The key string is appended to the source before hashing, and the hex digests are
        // compared without regard to case.
        assertTrue(Md5Utils.md5ToHex(source + "YOUR_OPEN_KEY").equalsIgnoreCase(p.get("sign")));
    }

    private long weekRequests() {
        // A request whose start_time equals its end_time asks for a single day. Only requests
        // whose bounds differ count here as week requests.
        return server.requests().stream().filter(r -> r.path.equals("/health/data/list")
                && !r.param("start_time").equals(r.param("end_time"))).count();
    }

    @Test
    public void theWeekGraphStaysAWeekWhenTheScreenIsRecreated() throws Exception {
        DetectingGridActivity grid = openMonitor();
        ((GridView) grid.findViewById(R.id.activity_detectinghealth_gridView)).getChildAt(0).performClick();
        ActivityController<BloodPressureActivity> screen = Robolectric.buildActivity(BloodPressureActivity.class,
                shadowOf(grid).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.graph_week).performClick();
        // Waits for the first week request before recreating, so the count below can only reach 2
        // if the recreated screen asks for a week again.
        for (int i = 0; i < 100 && weekRequests() < 1; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The exact count of 2 fails both if the rebuilt screen falls back to a single day (count
        // stays 1) and if it asks more than once (count 3).
        screen.recreate();
        for (int i = 0; i < 100 && weekRequests() < 2; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, weekRequests());
    }
}
