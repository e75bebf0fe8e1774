/*
 * Checks the appointment history screen. AppointHistroyActivityV2, opened from the 我的 tab's tile,
 * holds one fragment whose child fragments are one NewFragmentHistoryAppointV2 per tab row on the
 * server (01 and 02 here). The tests pick the 01 tab, wait for its list to fill, check a row, open
 * the detail and the search, and page through bookings 20 at a time, using pullUp to replay a drag
 * gesture with MotionEvents. setUp signs in, stores the two tabs and one booking; the helpers add
 * rows the server returns.
 */
package com.dallavan.hcn.pub.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.app.appoint.history.SearchAppointHistoryActivity;
import com.dallavan.hcn.pub.fragment.appoint.NewFragmentHistoryAppointV2;
import com.google.gson.JsonObject;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshRecyclerView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppHospitalBackend;
import standin.AppBackend;
import standin.BackendServer;

/** The appointment history (我的 → 我的预约): its tabs from the back end, the bookings, a row opening the detail, the search. */
@RunWith(RobolectricTestRunner.class)
public class AppointHistoryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        // Makes sure the application object exists before the sign-in helper runs.
        RuntimeEnvironment.getApplication();
        AppointmentSupport.signedIn(server);
        // Two tab rows make two child fragments, which the waits for a count of two rely on.
        tab("01", "全部");
        tab("02", "待支付");
        // One booking with status 8, which the row shows as 已支付.
        booking("3001", "8", "2099-02-01 09:00:00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void tab(String status, String text) {
        JsonObject t = AppHospitalBackend.row(server, "regType");
        t.addProperty("status", status);
        t.addProperty("text", text);
    }

    private void booking(String id, String status, String startDt) {
        JsonObject reg = AppHospitalBackend.row(server, "regprepare");
        reg.addProperty("id", id);
        reg.addProperty("orgName", "市第二医院");
        reg.addProperty("doctorName", "张医生");
        JsonObject ods = new JsonObject();
        ods.addProperty("id", id);
        ods.addProperty("orgId", "org-b");
        ods.addProperty("mpiId", AppointmentSupport.MPI_ID);
        ods.addProperty("regDeptName", "内科");
        ods.addProperty("regName", "赵六");
        ods.addProperty("status", status);
        ods.addProperty("regDt", "2026-12-01 10:00:00");
        ods.addProperty("startDt", startDt);
        // The end time is the start with 09:00 replaced by 09:30, so 2099-02-01 09:00:00 gives
        // 09:30 the same day; the row prints this as 09:00 - 09:30.
        ods.addProperty("endDt", startDt.replace("09:00", "09:30"));
        reg.add("odsRegprepare", ods);
    }

    @Test
    public void historyListsTheBookingsAndARowOpensItsDetail() throws Exception {
        // tabTile opens the 我的 tab, clicks the tile and returns the intent that click started.
        Intent opened = AppointmentSupport.tabTile(R.id.rl_tab_my, R.id.rl_appointHistory);  // 我的 → 我的预约
        assertEquals(AppointHistroyActivityV2.class.getName(), opened.getComponent().getClassName());
        AppointHistroyActivityV2 screen = Robolectric.buildActivity(AppointHistroyActivityV2.class, opened).setup().get();
        Fragment hosHistory = screen.getSupportFragmentManager().getFragments().get(0);
        // The tab fragments are added only after the tabs load, so this waits for both.
        AppointmentSupport.waitFor(() -> hosHistory.getChildFragmentManager().getFragments().size() == 2);
        NewFragmentHistoryAppointV2 all = null;
        for (Fragment f : hosHistory.getChildFragmentManager().getFragments()) {
            // The order of child fragments is not relied on; the 01 tab is picked by its type. The
            // cast assumes every child is a NewFragmentHistoryAppointV2.
            if ("01".equals(((NewFragmentHistoryAppointV2) f).getType())) all = (NewFragmentHistoryAppointV2) f;
        }
        NewFragmentHistoryAppointV2 tab = all;
        RecyclerView list = tab.getRecyclerView().getRefreshableView();
        AppointmentSupport.waitFor(() -> {
            // Each poll advances the main looper by 600 ms so delayed tasks the list posts run
            // before the adapter is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= 1;
        });
        View row = AppointmentSupport.row(list, 0);
        assertEquals("市第二医院", ((TextView) row.findViewById(R.id.tv_hospname)).getText().toString());
        assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_regpwd)).getText().toString());
        row.findViewById(R.id.content).performClick();
        // The detail was started from the row click and recorded on the application.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewAppointDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3001", detail.getStringExtra("id"));

        screen.findViewById(R.id.iv_search).performClick();   // 搜索
        assertEquals(SearchAppointHistoryActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingsPastTheFirstPageComeWithAPullUp() throws Exception {
        // Adds bookings 3002 to 3025 starting 2099-02-02 to 2099-02-25, %02d padding the day; with
        // the 3001 from setUp that is 25, so one page of 20 and a second of 5.
        for (int i = 2; i <= 25; i++) booking(String.valueOf(3000 + i), "8", String.format("2099-02-%02d 09:00:00", i));   // 25; a page is 20
        AppointHistroyActivityV2 screen = Robolectric.buildActivity(AppointHistroyActivityV2.class,
                AppointmentSupport.tabTile(R.id.rl_tab_my, R.id.rl_appointHistory)).setup().visible().get();
        Fragment hosHistory = screen.getSupportFragmentManager().getFragments().get(0);
        AppointmentSupport.waitFor(() -> hosHistory.getChildFragmentManager().getFragments().size() == 2);
        NewFragmentHistoryAppointV2 all = null;
        for (Fragment f : hosHistory.getChildFragmentManager().getFragments()) {
            if ("01".equals(((NewFragmentHistoryAppointV2) f).getType())) all = (NewFragmentHistoryAppointV2) f;
        }
        PullToRefreshRecyclerView pull = all.getRecyclerView();
        RecyclerView list = pull.getRefreshableView();
        AppointmentSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // Exactly 20 shows the first request stopped at one page.
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 20;
        });

        pullUp(pull);                                                                 // at the end of the list
        AppointmentSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // The 25th row is booking 3025, its time shown as date, start and end in hours and
        // minutes.
        assertEquals("2099-02-25 09:00 - 09:30", ((TextView) AppointmentSupport.row(list, 24).findViewById(R.id.tv_timeperiod)).getText().toString());
        // A second pull asks for a page past the last one.
        pullUp(pull);                                                                 // nothing more: the rows stay
        AppointmentSupport.waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(25, list.getAdapter().getItemCount());
        // The list is its parent's only child; an empty view laid over it would make two.
        assertEquals(1, ((ViewGroup) list.getParent()).getChildCount());             // no empty view laid over them
    }

    /** Scrolls the list to its end and drags it up by a third of its height, as a finger does. */
    private static void pullUp(PullToRefreshRecyclerView pull) {
        RecyclerView list = pull.getRefreshableView();
        // Scrolls to the last row first, since a pull-up only loads more when the list is at its
        // end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Gives the scroll 100 ms on the main looper to lay out before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The drag starts in the middle horizontally at 80% of the height.
        float x = pull.getWidth() / 2f, y = pull.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            // Five events 20 ms apart: DOWN at i 0, MOVE at 1 to 3, UP at 4; y falls by a ninth of
            // the height each step, so for a height of 900 it goes 720, 620, 520, 420, 320, a
            // third of the height by the last MOVE.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP
                    : MotionEvent.ACTION_MOVE, x, y - pull.getHeight() / 9f * i, 0);
            pull.dispatchTouchEvent(e);
            // Returns the event to the pool once it has been dispatched.
            e.recycle();
        }
    }
}
