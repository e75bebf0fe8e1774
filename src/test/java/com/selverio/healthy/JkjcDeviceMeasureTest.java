package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DetectingActivity;
import com.selverio.midefen.preference.Preference;
import com.selverio.midefen.utils.NamingRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.BluetoothPeer;
import standin.JkjcBackend;

/** Job 5: a reading from the (stand-in) blood-pressure cuff is parsed, shown and saved. */
@RunWith(RobolectricTestRunner.class)
public class JkjcDeviceMeasureTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        JkjcBackend.register(server);
        JkjcTestSupport.resetCache();
        JkjcTestSupport.resetBluetooth();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DetectingActivity measuringScreen() throws Exception {
        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(0)).setup().get();
        JkjcTestSupport.await(() -> trend.isAlreadyGetItemType);
        trend.findViewById(R.id.chart_device).performClick();
        Intent next = shadowOf(trend).getNextStartedActivity();
        assertEquals(DetectingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("key1", -1));
        return Robolectric.buildActivity(DetectingActivity.class, next).setup().get();
    }

    @Test
    public void cuffReadingIsParsedAndSaved() throws Exception {
        // the cuff bound earlier (as the binding flow keeps it)
        new Preference(RuntimeEnvironment.getApplication()).setBluetoothInformation(NamingRule.BLUETOOTHDEVICE,
                "[{\"btcode\":\"BP:HC-503B\",\"deviceaddress\":\"00:11:22:AA:BB:CC\",\"dvtype\":\"1\",\"bind\":\"1\"}]");
        DetectingActivity measuring = measuringScreen();
        JkjcTestSupport.await(() -> BluetoothPeer.classic(RuntimeEnvironment.getApplication(),
                BluetoothPeer.bloodPressureHC503B(152, 96, 84)));
        JkjcTestSupport.await(() -> !server.list(JkjcBackend.RECORDS).isEmpty());
        String shown = ((TextView) measuring.findViewById(R.id.detect_result)).getText().toString();
        assertTrue(shown, shown.contains("收缩压 152mmHg") && shown.contains("舒张压 96mmHg") && shown.contains("心率 84"));
        JsonObject record = (JsonObject) server.list(JkjcBackend.RECORDS).get(0);
        assertEquals("152", record.get("SBP").getAsString());
        assertEquals("96", record.get("DBP").getAsString());
        assertEquals("1800", record.get("classify_sn").getAsString());
    }

    @Test
    public void noBoundCuffOffersBinding() throws Exception {
        DetectingActivity measuring = measuringScreen();
        assertEquals("未在平台找到你所绑定的设备",
                ((TextView) measuring.findViewById(R.id.detect_state)).getText().toString());
        assertEquals(android.view.View.VISIBLE, measuring.findViewById(R.id.detect_bind).getVisibility());
    }
}
