/*
 * Checks that the last-value lookup gathers the newest reading of each vital for one resident and
 * hands them to a callback as one bean. The readings come from records saved on a local back-end
 * server. Each test starts a fresh server, registers the monitor's back end on it and clears the
 * cache, so a result from an earlier lookup cannot be returned. tearDown stops the server.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selverio.aijkinterface.IGetMeasureDataCallBack;
import com.selverio.healthy.bean.MeasureDataBean;
import com.selverio.healthy.utils.GetValueUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;
import standin.JkjcBackend;

/** The latest values of the resident's vitals (GetValueUtils.getLastValue). */
@RunWith(RobolectricTestRunner.class)
public class JkjcLastValueTest {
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
    public void latestOfEachVital() {
        JkjcTestSupport.record(server, "21", "1800", JkjcTestSupport.day(5, "08:00:00"), "SBP", "110", "DBP", "70", "HR", "66");
        // Blood pressure appears in two records. The asserted 128/82/75 come from the day(1)
        // record, not the day(5) one, so the lookup must choose between records for each vital
        // rather than take the first one saved.
        JkjcTestSupport.record(server, "22", "1800", JkjcTestSupport.day(1, "08:00:00"), "SBP", "128", "DBP", "82", "HR", "75");
        JkjcTestSupport.record(server, "23", "1801", JkjcTestSupport.day(2, "21:00:00"), "TEMP", "36.8");
        JkjcTestSupport.record(server, "24", "3002", JkjcTestSupport.day(3, "07:00:00"), "GLU0", "5.4");

        AtomicReference<MeasureDataBean> got = new AtomicReference<>();
        // A one-element array lets the lambda set a flag, since a captured local variable must be
        // effectively final.
        final boolean[] called = {false};
        IGetMeasureDataCallBack callback = data -> {
            got.set(data);
            called[0] = true;
        };
        GetValueUtils.getLastValue(RuntimeEnvironment.getApplication(), JkjcTestSupport.resident().cardNo,
                JkjcTestSupport.resident().cardType, "", "", callback);
        JkjcTestSupport.await(() -> called[0]);
        MeasureDataBean d = got.get();
        assertEquals("128", d.systolic);
        assertEquals("82", d.diastolic);
        assertEquals("75", d.heartRate);
        assertEquals("36.8", d.temperature);
        assertEquals("5.4", d.fastingBlood);
        // No record carries a weight, so the bean's weight stays null rather than taking a
        // default.
        assertNull(d.weight);
    }
}
