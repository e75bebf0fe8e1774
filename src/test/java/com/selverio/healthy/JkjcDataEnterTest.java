/*
 * Tests manual entry of health readings. A trend screen opened for a reading type starts the entry
 * form from its write button, asking first for the meal time when the type is 5. The form is
 * filled and saved, and the test waits until the server's record list grows. Trend and history
 * screens are then rebuilt to check the latest value, its state text and the list rows. Other
 * tests cover a trend left open, the height dialog for weight, refusal of an out-of-range glucose,
 * and BMI under a comma-decimal locale.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvomex.jkjc.R;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.index.detect.BloodListActivity;
import com.selverio.healthy.view.index.detect.BloodPressureActivity;
import com.selverio.healthy.view.index.detect.DataEnterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;
import standin.JkjcBackend;

/** Each type's readings entered by hand reach the server, the trend and the history. */
@RunWith(RobolectricTestRunner.class)
public class JkjcDataEnterTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        JkjcBackend.register(server);
        // Runs before every test with a freshly registered backend, so cached values do not carry
        // from one test into the next.
        JkjcTestSupport.resetCache();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a trend screen for the type, then continues with the overload below.
     */
    private DataEnterActivity enterScreen(int type, String mealTime) throws Exception {
        return enterScreen(Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(type)).setup().get(), type, mealTime);
    }

    private DataEnterActivity enterScreen(BloodPressureActivity trend, int type, String mealTime) throws Exception {
        // The write button is tapped only after the trend reports it has its item types.
        JkjcTestSupport.await(() -> trend.isAlreadyGetItemType);
        trend.findViewById(R.id.chart_write).performClick();
        // Type 5 first asks which meal time the reading belongs to. "餐前" picks item 0, and any
        // other mealTime, null included, picks item 1.
        if (type == 5) {
            AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ListView items = choose.getListView();
            items.performItemClick(null, "餐前".equals(mealTime) ? 0 : 1, 0);
        }
        Intent next = shadowOf(trend).getNextStartedActivity();
        assertEquals(DataEnterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DataEnterActivity.class, next).setup().get();
    }

    /** Yesterday at the time: the form filled (field ids and values) and saved. */
    private void enter(int type, String mealTime, String time, int[] fields, String... values) throws Exception {
        // The record count before saving lets the wait below require exactly one new record.
        int before = server.list(JkjcBackend.RECORDS).size();
        DataEnterActivity enter = enterScreen(type, mealTime);
        ((TextView) enter.findViewById(R.id.bpenter_date)).setText(JkjcTestSupport.day(1, "").trim());
        ((TextView) enter.findViewById(R.id.bpenter_time)).setText(time);
        // Fields and values pair up by index, so values must be at least as long as fields.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) enter.findViewById(fields[i])).setText(values[i]);
        }
        enter.findViewById(R.id.bloodpressuredatasave).performClick();
        // Returns only once the save has reached the server.
        JkjcTestSupport.await(() -> server.list(JkjcBackend.RECORDS).size() == before + 1);
    }

    @Test
    public void eachTypeTwoReadingsTrendAndHistory() throws Exception {
        // A height is stored before any weight is entered; the BMI test below relies on the same
        // 170.
        StandardValueUtils.setHeight(RuntimeEnvironment.getApplication(), "170");
        int[] bp = {R.id.enter_heigh, R.id.enter_low};
        // type, fields, a normal reading, one out of the normal range, the trend's latest and state
        Object[][] cases = {
                {0, bp, new String[]{"118", "76"}, new String[]{"150", "95"}, "150/95", "偏高"},
                {1, new int[]{R.id.enter_xueyang}, new String[]{"98"}, new String[]{"91"}, "91", "偏低"},
                {2, new int[]{R.id.enter_tiwen}, new String[]{"36.5"}, new String[]{"38.3"}, "38.3", "偏高"},
                {4, new int[]{R.id.enter_tizhong}, new String[]{"62.5"}, new String[]{"90.5"}, "90.5", "偏高"},
                {5, new int[]{R.id.enter_bloodsugar}, new String[]{"6.5"}, new String[]{"7.0"}, "7.0", "偏高(餐前)"}};
        // Each type gets one reading at 08:00 and a second at 20:00 on the same day. The later,
        // out-of-range one becomes the trend's latest value and the first history row.
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            // The first entry passes one meal time and the second the other. For type 5 this
            // choice shows up as a different suffix in each row's state text.
            enter(type, "餐后", "08:00", (int[]) c[1], (String[]) c[2]);
            enter(type, "餐前", "20:00", (int[]) c[1], (String[]) c[3]);

            BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                    JkjcTestSupport.openedBy(type)).setup().get();
            // The trend loads asynchronously; the count text reaching the expected latest value
            // shows the load is done.
            JkjcTestSupport.await(() -> text(trend, R.id.chart_count).equals(c[4]));
            assertEquals("type " + type, c[5], text(trend, R.id.chart_state));

            trend.findViewById(R.id.chart_menu).performClick();
            BloodListActivity history = Robolectric.buildActivity(BloodListActivity.class,
                    shadowOf(trend).getNextStartedActivity()).setup().get();
            SwipeMenuListView list = history.findViewById(R.id.fragment_liebiao_listview);
            // The adapter count includes footer views, so they are subtracted; two rows means both
            // of this type's readings.
            JkjcTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
            View latest = list.getAdapter().getView(0, null, list);
            assertEquals("人工", cell(latest, R.id.listview_t1));
            assertEquals(c[4], cell(latest, R.id.listview_t2));
            if (type == 5) {
                assertEquals("偏高(餐前)", cell(latest, R.id.listview_t3));
                View earlier = list.getAdapter().getView(1, null, list);
                assertEquals("6.5", cell(earlier, R.id.listview_t2));
                assertEquals("偏低(餐后)", cell(earlier, R.id.listview_t3));
            }
        }
        // Records accumulate over the loop, two per type across five types, so index 9 is the
        // second reading of type 5.
        JsonObject glucose = (JsonObject) server.list(JkjcBackend.RECORDS).get(9);
        assertEquals("7.0", glucose.get("GLU0").getAsString());
        // measure_date combines the entered date with the entered time in hours, minutes and
        // seconds.
        assertEquals(JkjcTestSupport.day(1, "20:00:00"), glucose.get("measure_date").getAsString());
    }

    @Test
    public void trendLeftOpenShowsTheEnteredReading() throws Exception {
        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(2)).setup().get();
        // Entry starts from this trend, which stays alive. The check below therefore sees the
        // trend update itself with the saved reading without being rebuilt.
        DataEnterActivity enter = enterScreen(trend, 2, null);
        ((TextView) enter.findViewById(R.id.bpenter_date)).setText(JkjcTestSupport.day(1, "").trim());
        ((TextView) enter.findViewById(R.id.bpenter_time)).setText("08:00");
        ((EditText) enter.findViewById(R.id.enter_tiwen)).setText("38.3");
        enter.findViewById(R.id.bloodpressuredatasave).performClick();
        JkjcTestSupport.await(() -> text(trend, R.id.chart_count).equals("38.3"));
        assertEquals("偏高", text(trend, R.id.chart_state));
    }

    @Test
    public void heightChosenBeforeAnyWeightIsKept() throws Exception {
        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(4)).setup().get();
        JkjcTestSupport.await(() -> trend.isAlreadyGetItemType);
        // With no stored height, opening type 4 shows the height dialog.
        android.app.Dialog height = heightDialog();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Two seconds of looper time pass before confirming. Confirming without a change must
        // store 165.
        height.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(165f, StandardValueUtils.getHeight(trend), 0f);
        // the next visit does not ask again
        Robolectric.buildActivity(BloodPressureActivity.class, JkjcTestSupport.openedBy(4)).setup();
        // The second visit adds no height dialog, so the last one found is still the first.
        assertEquals(height, heightDialog());
    }

    /** The last height dialog shown (the progress dialog may show after it). */
    private static android.app.Dialog heightDialog() {
        // Scans every shown dialog and keeps the last one that has a confirm button, so a progress
        // dialog shown later is passed over; null if none is found.
        android.app.Dialog found = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.dialog_confirm) != null) {
                found = d;
            }
        }
        return found;
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void glucoseOutOfRangeIsRefused() throws Exception {
        DataEnterActivity enter = enterScreen(5, "餐前");
        ((TextView) enter.findViewById(R.id.bpenter_date)).setText(JkjcTestSupport.day(1, "").trim());
        ((EditText) enter.findViewById(R.id.enter_bloodsugar)).setText("35");
        enter.findViewById(R.id.bloodpressuredatasave).performClick();
        assertEquals("血糖要在2-30之间哦～", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.list(JkjcBackend.RECORDS).size());
    }

    @Test
    public void bmiIsSentOnACommaLocale() throws Exception {
        StandardValueUtils.setHeight(RuntimeEnvironment.getApplication(), "170");
        java.util.Locale locale = java.util.Locale.getDefault();
        // Under a German locale, decimals format with a comma. The BMI must still be sent with a
        // point: 62.5 / 1.70² = 62.5 / 2.89 ≈ 21.626, expected as "21.63".
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            enter(4, null, "08:00", new int[]{R.id.enter_tizhong}, "62.5");
        } finally {
            // The default locale is restored in finally so later tests run under it even if
            // entering fails.
            java.util.Locale.setDefault(locale);
        }
        JsonObject weight = (JsonObject) server.list(JkjcBackend.RECORDS).get(0);
        assertEquals("21.63", weight.get("BMI").getAsString());
    }
}
