/*
 * Tests the entry into the health monitor. One test follows the full path from logging in, through
 * the service tab's health tile, to the monitor's grid screen. The others call
 * AijkApi2.openGasstationIndex directly to check which screen each index starts and with which
 * extras. The login test serves account, record and monitor data from one local back-end server
 * and stops it in a finally block. The helper open calls openGasstationIndex from a fresh host
 * activity and returns the Intent that host started, or null if it started none.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.tanklib.util.MD5;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DetectingGridActivity;
import com.selverio.healthy.view.index.detect.XDTListActivity;
import com.selverio.healthy.view.run.RunDayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;
import standin.JkjcBackend;

/** The service tab's 健康监测 opens the monitor for the logged-in user (AijkApi2.openGasstationIndex). */
@RunWith(RobolectricTestRunner.class)
public class JkjcOpenMonitorTest {

    @Test
    public void serviceTabOpensTheMonitor() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            AppBackend.register(server);
            AppAccountBackend.register(server);
            JkjcBackend.register(server);
            // a user whose account and record (with the ID card) are on the back end logs in
            Map<String, Object> account = new LinkedHashMap<>();
            account.put("phone", "13700137001");
            // The server stores the MD5 of the password while the form below gets the plain text,
            // so login succeeds only if the app hashes the typed password the same way.
            account.put("password", MD5.getMD5("Abcd1234"));
            account.put("userId", "u-jkjc");
            server.save("account", account);
            JsonObject self = JsonParser.parseString("{\"personName\":\"张三\",\"mpiId\":\"mpi-1\","
                    + "\"sex\":\"1\",\"dob\":\"1990-05-01\",\"phoneNo\":\"13700137001\",\"certificate\":"
                    + "{\"certificateType\":\"01\",\"certificateNo\":\"110101199005010011\"}}").getAsJsonObject();
            // The record is keyed by "self:" plus the account's userId. Its certificate supplies
            // the card number and type that the monitor receives.
            server.save("self:u-jkjc", self);
            LoginActivity login = Robolectric.buildActivity(
                    LoginActivity.class).setup().get();
            ((TextView) login.findViewById(R.id.et_user)).setText("13700137001");
            ((TextView) login.findViewById(R.id.et_pwd)).setText("Abcd1234");
            login.findViewById(R.id.btn_login).performClick();
            // The login activity finishing marks the end of the login round trip.
            JkjcTestSupport.await(login::isFinishing);

            MainTabActivity tabs = Robolectric.buildActivity(
                    MainTabActivity.class).setup().get();
            tabs.findViewById(R.id.rl_tab_service).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View health = tabs.findViewById(R.id.iv_health_check);
            health.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the first time the user agrees to the services' terms
            Dialog consent = ShadowDialog.getLatestDialog();
            consent.findViewById(R.id.confirm).performClick();
            // The first tap only shows the consent dialog. After confirming, the looper is
            // advanced 300 ms and the started-activity queue is cleared, so the Intent read after
            // the second tap is the one the tile starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            health.performClick();
            JkjcTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent grid = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DetectingGridActivity.class.getName(), grid.getComponent().getClassName());
            UpdateBean resident = (UpdateBean) grid.getSerializableExtra("key1");
            assertEquals("110101199005010011", resident.cardNo);
            // The record's certificate type 01 reaches the monitor as 1.
            assertEquals("1", resident.cardType);
            assertEquals("张三", resident.name);
            DetectingGridActivity monitor = Robolectric.buildActivity(DetectingGridActivity.class, grid).setup().get();
            GridView tiles = monitor.findViewById(R.id.activity_detectinghealth_gridView);
            assertEquals(7, tiles.getAdapter().getCount());
        } finally {
            server.stop();
        }
    }

    private Intent open(Context from, int index, boolean[] selects) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With from null the host itself starts the screen, so its shadow records the Intent
        // returned below; every caller here passes null.
        AijkApi2.openGasstationIndex(from == null ? host : from, JkjcTestSupport.resident(), index, selects);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void routesByIndex() throws Exception {
        boolean[] selects = {true, true, true, true, true, true, true};
        // Index -1 opens the grid, carrying the selection array under key4 and the resident under
        // key1.
        Intent grid = open(null, -1, selects);
        assertEquals(DetectingGridActivity.class.getName(), grid.getComponent().getClassName());
        assertArrayEquals(selects, grid.getBooleanArrayExtra("key4"));
        assertEquals("330102199001011234", ((com.selverio.healthy.bean.UpdateBean) grid.getSerializableExtra("key1")).cardNo);

        // Index 5 opens the blood-pressure screen with the index itself under key4 and the open id
        // read from resources. Selects may be null when a single screen is opened.
        Intent trend = open(null, 5, null);
        assertEquals(BloodPressureActivity.class.getName(), trend.getComponent().getClassName());
        assertEquals(5, trend.getIntExtra("key4", -1));
        assertEquals("jkjc_pub_app", trend.getStringExtra("openId"));

        assertEquals(XDTListActivity.class.getName(), open(null, 3, null).getComponent().getClassName());
        // jkjc_is_doctor is false: the resident's own step screen
        assertEquals(RunDayActivity.class.getName(), open(null, 6, null).getComponent().getClassName());
    }

    @Test
    public void emptyOpenIdOpensNothing() throws Exception {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Resources real = host.getResources();
        @SuppressWarnings("deprecation")
        final Resources noId = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.jkjc_open_id ? "" : real.getString(id);
            }
        };
        // The wrapper passes everything except resources on to host, so any activity it started
        // would show up on host's shadow.
        Context unconfigured = new ContextWrapper(host) {
            @Override
            public Resources getResources() {
                return noId;
            }
        };
        AijkApi2.openGasstationIndex(unconfigured, JkjcTestSupport.resident(), -1, null);
        // No Intent was recorded, which means an empty open id makes the call start no screen.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
