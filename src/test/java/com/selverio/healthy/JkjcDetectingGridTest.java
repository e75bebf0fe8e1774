/*
 * Checks the monitor grid end to end: a resident's tile choice goes through
 * AijkApi2.openGasstationIndex, the intent it starts opens DetectingGridActivity, and the grid's
 * adapter is read tile by tile. Opening the grid also uploads the stored step count to the
 * backend, and clicking a tile starts the trend screen for that vital. Each test gets its own
 * BackendServer with the JkjcBackend routes and an emptied cache, and the server is stopped
 * afterwards.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.bean.DetectingHealth;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DetectingGridActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.JkjcBackend;

/** The monitor grid shows the chosen tiles in order and uploads today's steps. */
@RunWith(RobolectricTestRunner.class)
public class JkjcDetectingGridTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        JkjcBackend.register(server);
        JkjcTestSupport.resetCache();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tilesInOrderAndStepsUploaded() throws Exception {
        // Stored before the grid opens, because the upload awaited below must carry this count,
        // which comes back as STEP "4321".
        StandardValueUtils.setTodayStep(RuntimeEnvironment.getApplication(), 4321);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // oxygen, sugar, pressure, weight, ECG, temperature, steps
        AijkApi2.openGasstationIndex(host, JkjcTestSupport.resident(), -1,
                new boolean[]{false, true, true, false, false, true, true});
        // openGasstationIndex starts the grid from host, but Robolectric does not launch it; the
        // queued intent is taken here and used to build the grid.
        Intent intent = shadowOf(host).getNextStartedActivity();
        DetectingGridActivity grid = Robolectric.buildActivity(DetectingGridActivity.class, intent).setup().get();

        GridView view = grid.findViewById(R.id.activity_detectinghealth_gridView);
        StringBuilder tiles = new StringBuilder();
        // Reads each tile's getShuju label in adapter order. Of the seven flags above only sugar,
        // pressure, temperature and steps are true, so four labels are expected, in that order.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            tiles.append(((DetectingHealth) view.getAdapter().getItem(i)).getShuju()).append(' ');
        }
        assertEquals("血糖 血压 体温 步数", tiles.toString().trim());

        // The upload runs asynchronously, so the test waits for the first record before reading
        // STEP, DIST and classify_sn from it.
        JkjcTestSupport.await(() -> !server.list(JkjcBackend.RECORDS).isEmpty());
        JsonObject record = (JsonObject) server.list(JkjcBackend.RECORDS).get(0);
        assertEquals("4321", record.get("STEP").getAsString());
        assertEquals("2.59", record.get("DIST").getAsString());
        assertEquals("013", record.get("classify_sn").getAsString());

        // the pressure tile opens the trend of blood pressure for the resident
        view.getAdapter().getView(1, null, view).performClick();
        // Index 1 is 血压 in the tile order checked above, so the started screen is
        // BloodPressureActivity with key4 set to DetectingGridActivity.XUEYA.
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(BloodPressureActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(DetectingGridActivity.XUEYA, next.getIntExtra("key4", -1));
    }
}
