package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DataEnterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.JkjcBackend;

/** Job 4: a glucose reading entered by hand (after a meal) reaches the server and the trend. */
@RunWith(RobolectricTestRunner.class)
public class JkjcDataEnterTest {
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

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private DataEnterActivity enterScreen(String mealTime) throws Exception {
        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(5)).setup().get();
        JkjcTestSupport.await(() -> trend.isAlreadyGetItemType && !text(trend, R.id.chart_time).isEmpty());
        trend.findViewById(R.id.chart_write).performClick();
        AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = choose.getListView();
        items.performItemClick(null, "餐前".equals(mealTime) ? 0 : 1, 0);
        Intent next = shadowOf(trend).getNextStartedActivity();
        assertEquals(DataEnterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DataEnterActivity.class, next).setup().get();
    }

    @Test
    public void afterMealGlucoseReachesServerAndTrend() throws Exception {
        DataEnterActivity enter = enterScreen("餐后");
        assertEquals("录入血糖数据", text(enter, R.id.title));
        ((TextView) enter.findViewById(R.id.bpenter_date)).setText(JkjcTestSupport.day(1, "").trim());
        ((TextView) enter.findViewById(R.id.bpenter_time)).setText("19:30");
        ((EditText) enter.findViewById(R.id.enter_bloodsugar)).setText("7.8");
        enter.findViewById(R.id.bloodpressuredatasave).performClick();

        JkjcTestSupport.await(() -> !server.list(JkjcBackend.RECORDS).isEmpty());
        JsonObject record = (JsonObject) server.list(JkjcBackend.RECORDS).get(0);
        assertEquals("7.8", record.get("GLU2").getAsString());
        assertEquals("3002", record.get("classify_sn").getAsString());
        assertEquals(JkjcTestSupport.day(1, "19:30:00"), record.get("measure_date").getAsString());

        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(5)).setup().get();
        JkjcTestSupport.await(() -> text(trend, R.id.chart_count).equals("7.8"));
        assertEquals("正常(餐后)", text(trend, R.id.chart_state));
    }

    @Test
    public void glucoseOutOfRangeIsRefused() throws Exception {
        DataEnterActivity enter = enterScreen("餐前");
        ((TextView) enter.findViewById(R.id.bpenter_date)).setText(JkjcTestSupport.day(1, "").trim());
        ((EditText) enter.findViewById(R.id.enter_bloodsugar)).setText("35");
        enter.findViewById(R.id.bloodpressuredatasave).performClick();
        assertEquals("血糖要在2-30之间哦～", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.list(JkjcBackend.RECORDS).size());
    }
}
