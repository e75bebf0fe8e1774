/*
 * Checks vital-sign recording from the H5 home. The signs page opens the history page, whose add
 * button starts the entry form. The form's date and time are chosen in wheel dialogs, then the
 * reading is saved, shown in the history and deleted. A second scenario seeds 21 readings of one
 * kind and pages through that kind's history tab. The server keeps readings in a list keyed
 * "hrcd:" plus the user's uid, each saved entry holding the posted fields under "posted", and a
 * fresh server is started and stopped around each test.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonObject;
import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaAddIActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaMoreIActivity;
import com.selsalor.excalibur.view.ui.activity.indicators.LSeaRecordIActivity;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordSugarFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordTemperatureFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Vital signs from the H5 home: a blood-pressure reading at a picked date and time, in the history, deleted. */
@RunWith(RobolectricTestRunner.class)
public class LSeaVitalSignsTest {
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
     * The wheel dialog lays out its columns as ListViews inside ll_wheel, with i counting columns
     * from the left.
     */
    private static ListView column(Dialog d, int i) {
        return (ListView) ((LinearLayout) d.findViewById(R.id.ll_wheel)).getChildAt(i);
    }

    /** Picks row `row` of each column of the wheel dialog the row opened, and confirms. */
    private static String pick(View row, int... rows) {
        // Clicking the row opens the wheel dialog, which is then the latest dialog shown.
        row.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        StringBuilder picked = new StringBuilder();
        for (int i = 0; i < rows.length; i++) {
            column(d, i).performItemClick(null, rows[i], rows[i]);
            // Each value is read from the column's adapter after the click and joined with commas.
            // The caller splits the string to get the values exactly as the dialog shows them.
            picked.append(i == 0 ? "" : ",").append(column(d, i).getAdapter().getItem(rows[i]));
        }
        d.findViewById(R.id.tv_sure).performClick();
        return picked.toString();
    }

    @Test
    public void bloodPressureAtAPickedDateAndTimeSeenInHistoryAndDeleted() throws Exception {
        LSeaMainActivity home = LSeaTestSupport.home(backend);
        ExcaliburBackend.User u = backend.userByUserid("host-user");
        LSeaRecordIActivity signs = LSeaTestSupport.open(home, "体征指标", LSeaRecordIActivity.class);
        signs.getWindow().getDecorView().findViewById(R.id.iv_title_right).performClick();
        final LSeaMoreIActivity more = Robolectric.buildActivity(LSeaMoreIActivity.class,
                shadowOf(signs).getNextStartedActivity()).setup().get();
        // An array cell lets the lambda store the list it finds. The list is looked up again on
        // each poll because the page builds it asynchronously.
        final ListView[] list = new ListView[1];
        until(() -> {
            list[0] = (ListView) more.findViewById(R.id.swipe_target);
            // A single header view means the empty history has finished loading.
            return list[0] != null && list[0].getAdapter() != null && list[0].getHeaderViewsCount() == 1;
        });
        more.findViewById(R.id.iv_measure).performClick();
        Intent addIntent = shadowOf(more).getNextStartedActivityForResult().intent;
        final LSeaAddIActivity add = Robolectric.buildActivity(LSeaAddIActivity.class, addIntent).setup().get();
        // The form's views are waited for before the date row is used.
        until(() -> add.findViewById(R.id.iv_add) != null);
        // the reading was taken on the 15th of March last year at 08:30
        String[] date = pick(add.findViewById(R.id.rl_1), 99, 2, 14).split(",");
        String[] time = pick(add.findViewById(R.id.rl_2), 8, 30).split(",");
        // After one tap on iv_add, the first value is only known to lie between 71 and 79 and the
        // second must read 90. The first is therefore read from the screen and reused in the
        // checks below.
        add.findViewById(R.id.iv_add).performClick();
        final String shown = ((TextView) add.findViewById(R.id.tv_number)).getText().toString();
        assertTrue(shown, shown.matches("7[1-9]mmHg"));
        assertEquals("90mmHg", ((TextView) add.findViewById(R.id.tv_number2)).getText().toString());
        add.findViewById(R.id.tv_button).performClick();
        until(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject posted = server.list("hrcd:" + u.uid).isEmpty() ? null
                : ((JsonObject) server.list("hrcd:" + u.uid).get(0)).getAsJsonObject("posted");
        String value = shown.replace("mmHg", "");
        // A shown "75mmHg", for example, must be posted as "75/90".
        assertEquals(value + "/90", posted.get("quanIndex").getAsString());
        assertEquals("0,0", posted.get("cdResult").getAsString());
        assertEquals(date[0] + "-" + date[1] + "-" + date[2], posted.get("dtIndex").getAsString());
        assertEquals(time[0] + ":" + time[1], posted.get("tmScopeIndex").getAsString());

        // Handing the form's result back to the history makes it reload its list.
        shadowOf(more).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // After the reload the header is gone, position 0 is the date row and position 1 is the
        // reading.
        until(() -> list[0].getAdapter().getCount() == 2 && list[0].getHeaderViewsCount() == 0);
        String day = ((TextView) list[0].getAdapter().getView(0, null, list[0]).findViewById(R.id.tv_date)).getText().toString();
        assertTrue(day, day.contains(date[0] + "-" + date[1] + "-" + date[2]));
        View row = list[0].getAdapter().getView(1, null, list[0]);
        assertEquals(value + "/90mmHg", ((TextView) row.findViewById(R.id.tv_number)).getText().toString());

        // The row's delete asks for confirmation. After the positive button, the server list must
        // be empty and the history back to its one-header empty state.
        row.findViewById(R.id.iv_1).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> server.list("hrcd:" + u.uid).isEmpty() && list[0].getAdapter().getCount() == 1
                && list[0].getHeaderViewsCount() == 1);
    }

    /**
     * 21 readings of one kind kept on one day: the kind's tab in the history shows the first page of 20,
     * and pulling up brings the 21st.
     */
    private void historyPagesPastAFullPage(int tab, String code, Class<? extends Fragment> kind) throws Exception {
        LSeaMainActivity home = LSeaTestSupport.home(backend);
        ExcaliburBackend.User u = backend.userByUserid("host-user");
        for (int i = 1; i <= 21; i++) {
            JsonObject rec = new JsonObject();
            rec.addProperty("idMyent", "r" + i);
            rec.addProperty("idBodyindex", code);
            rec.addProperty("nmIndex", "");
            rec.addProperty("nmScopeIndex", "");
            // Values run 101 to 121 and times 08:11 to 08:31, so the 21st reading shows "121".
            rec.addProperty("quanIndex", String.valueOf(100 + i));
            rec.addProperty("unitIndex", "");
            rec.addProperty("cdResult", "0");
            rec.addProperty("dtIndex", "2025-03-15 08:" + (10 + i));
            server.list("hrcd:" + u.uid).add(rec);
        }
        LSeaRecordIActivity signs = LSeaTestSupport.open(home, "体征指标", LSeaRecordIActivity.class);
        signs.getWindow().getDecorView().findViewById(R.id.iv_title_right).performClick();
        final LSeaMoreIActivity more = Robolectric.buildActivity(LSeaMoreIActivity.class,
                shadowOf(signs).getNextStartedActivity()).setup().get();
        // Switches the history to the kind's tab before its fragment is searched for.
        more.findViewById(tab).performClick();
        final View[] page = new View[1];
        until(() -> {
            // Fragments are searched on every poll because the tab's fragment and its view appear
            // only after the click is processed; the last match is kept.
            for (Fragment f : more.getSupportFragmentManager().getFragments()) {
                if (kind.isInstance(f)) page[0] = f.getView();
            }
            // A count of 21 is the first page's 20 readings plus the day's date row.
            return page[0] != null && ((ListView) page[0].findViewById(R.id.swipe_target)).getAdapter() != null
                    && ((ListView) page[0].findViewById(R.id.swipe_target)).getAdapter().getCount() == 21;
        });
        final ListView list = (ListView) page[0].findViewById(R.id.swipe_target);
        ((SwipeToLoadLayout) page[0].findViewById(R.id.stll_2)).setLoadingMore(true);
        until(() -> list.getAdapter().getCount() == 22);
        View last = list.getAdapter().getView(21, null, list);
        // The 21st reading lands at position 21, after the date row and the 20 earlier readings.
        assertEquals("121", ((TextView) last.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void temperatureHistoryPagesPastAFullPage() throws Exception {
        // tv_4 selects the temperature tab, and its readings are seeded with code 1002.
        historyPagesPastAFullPage(R.id.tv_4, "1002", LSeaRecordTemperatureFragment.class);
    }

    @Test
    public void sugarHistoryPagesPastAFullPage() throws Exception {
        // tv_2 selects the sugar tab, and its readings are seeded with code 1003.
        historyPagesPastAFullPage(R.id.tv_2, "1003", LSeaRecordSugarFragment.class);
    }
}
