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

import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DetectingGridActivity;
import com.selverio.healthy.view.index.detect.XDTListActivity;
import com.selverio.healthy.view.run.RunDayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the app opens the monitor for a resident through AijkApi2.openGasstationIndex. */
@RunWith(RobolectricTestRunner.class)
public class JkjcOpenMonitorTest {

    private Intent open(Context from, int index, boolean[] selects) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AijkApi2.openGasstationIndex(from == null ? host : from, JkjcTestSupport.resident(), index, selects);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void routesByIndex() throws Exception {
        boolean[] selects = {true, true, true, true, true, true, true};
        Intent grid = open(null, -1, selects);
        assertEquals(DetectingGridActivity.class.getName(), grid.getComponent().getClassName());
        assertArrayEquals(selects, grid.getBooleanArrayExtra("key4"));
        assertEquals("330102199001011234", ((com.selverio.healthy.bean.UpdateBean) grid.getSerializableExtra("key1")).cardNo);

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
        Context unconfigured = new ContextWrapper(host) {
            @Override
            public Resources getResources() {
                return noId;
            }
        };
        AijkApi2.openGasstationIndex(unconfigured, JkjcTestSupport.resident(), -1, null);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
