/*
 * Robolectric tests that follow a user from the health monitor grid through three paths: entering
 * a blood-pressure reading, the history list with swipe delete, and the ECG list into the image
 * viewer. setUp registers the app, opens the grid for one fixed user and keeps it in grid. Helpers
 * save readings on the BackendServer, follow recorded Intents with next, and poll with await while
 * idling the main looper so that posted network callbacks run. Assertions read both what the
 * screens show and the records the server now holds.
 */
package com.dalroro.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dalroro.healthy.view.index.detect.BloodListActivity;
import com.dalroro.healthy.view.index.detect.BloodPressureActivity;
import com.dalroro.healthy.view.index.detect.DataEnterActivity;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;
import com.dalroro.healthy.view.index.detect.XDTListActivity;
import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.gasstation.api.UserBean;
import com.ralvomex.healthylib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.HealthyBackend;

/** Entering a reading, the history page with delete, and the ECG list to the viewer. */
@RunWith(RobolectricTestRunner.class)
public class HealthyReadingsTest {

    /**
     * Used for the UserBean and for every saved reading, so the saved records belong to the user
     * whose screens are opened.
     */
    private static final String IDCARD = "330102199001011234";
    private BackendServer server;
    /**
     * Rebuilt in each setUp, and every test starts from this grid.
     */
    private DetectingGridActivity grid;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        HealthyBackend.register(server);
        AijkApi.registApi("app-1", "key-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBean user = new UserBean();
        user.setIdcard(IDCARD);
        user.setMobile("13800138000");
        user.setName("王芳");
        user.setSex("2");
        AijkApi.openGasstationIndex(host, user);
        grid = Robolectric.buildActivity(DetectingGridActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives up silently after 100 rounds, about 3 s of real time and 10 s of looper time, and
     * leaves the failure to the assertions that follow.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            // Advancing the looper clock, and not just draining it, also runs callbacks that were
            // posted with a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Checking the target class first makes a wrong screen fail with its class name instead of
     * failing somewhere further in.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks tile 0, the blood-pressure tile, on the grid opened in setUp.
     */
    private BloodPressureActivity pressureScreen() {
        ((GridView) grid.findViewById(R.id.activity_detectinghealth_gridView)).getChildAt(0).performClick();
        return next(grid, BloodPressureActivity.class);
    }

    /**
     * Blood-pressure readings pass a null value, and ECG records pass a null systolic. The
     * diastolic is fixed at 80 for every record.
     */
    private void reading(String id, int category, String systolic, String value) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", id);
        r.put("idcard", IDCARD);
        r.put("category", category);
        r.put("date", DateFormatUtils.formatDate(new Date(), "yyyy-MM-dd") + " 07:00:00");
        r.put("systolic", systolic);
        r.put("diastolic", "80");
        r.put("value", value);
        server.save(HealthyBackend.READINGS, r);
    }

    @Test
    public void anEnteredReadingIsSaved() throws Exception {
        BloodPressureActivity pressure = pressureScreen();
        // quxian_b2 opens the manual entry screen.
        pressure.findViewById(R.id.quxian_b2).performClick();
        DataEnterActivity enter = next(pressure, DataEnterActivity.class);
        ((EditText) enter.findViewById(R.id.enter_heigh)).setText("132");
        ((EditText) enter.findViewById(R.id.enter_low)).setText("86");
        enter.findViewById(R.id.bloodpressuredatasave).performClick();
        // The entry screen finishes after a successful save, so its finishing marks the save as
        // done.
        await(enter::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<?, ?> saved = (Map<?, ?>) server.list(HealthyBackend.READINGS).get(0);
        assertEquals("132", saved.get("systolic"));
        assertEquals("86", saved.get("diastolic"));
        // Category 1 is the blood-pressure category, the same one the trend screen's list request
        // uses.
        assertEquals(1, saved.get("category"));
        assertEquals(IDCARD, saved.get("idcard"));
    }

    @Test
    public void aDiastolicNotBelowTheSystolicIsRefused() throws Exception {
        BloodPressureActivity pressure = pressureScreen();
        pressure.findViewById(R.id.quxian_b2).performClick();
        DataEnterActivity enter = next(pressure, DataEnterActivity.class);
        ((EditText) enter.findViewById(R.id.enter_heigh)).setText("120");
        ((EditText) enter.findViewById(R.id.enter_low)).setText("120");
        // Equal values are refused too: the diastolic must stay strictly below the systolic, so
        // 120 over 120 fails.
        enter.findViewById(R.id.bloodpressuredatasave).performClick();
        // No await is needed, because the refusal toast appears during the click, before any
        // request is made.
        assertEquals("舒张压不能大于等于收缩压哦～", ShadowToast.getTextOfLatestToast());
        // An empty server list shows that nothing was sent.
        assertTrue(server.list(HealthyBackend.READINGS).isEmpty());
    }

    @Test
    public void theHistoryPageListsAndDeletes() throws Exception {
        reading("r1", 1, "128", null);
        reading("r2", 1, "141", null);
        BloodPressureActivity pressure = pressureScreen();
        // title_btn_reight1 on the trend screen opens the history list.
        pressure.findViewById(R.id.title_btn_reight1).performClick();
        BloodListActivity history = next(pressure, BloodListActivity.class);
        SwipeMenuListView list = history.findViewById(R.id.fragment_liebiao_listview);
        // Waits for a count above 1 rather than above 0, because the footer views also count
        // toward the adapter.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("血压列表", ((android.widget.TextView) history.findViewById(R.id.title)).getText().toString());
        // The adapter count includes footer views, so two readings show as 2 plus the number of
        // footers.
        assertEquals(2 + list.getFooterViewsCount(), list.getAdapter().getCount());

        // Picks menu item 0 of row 0, the delete action, which asks for confirmation first.
        list.clickMenuItem(0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until both the server record count and the list have dropped to one, since the
        // list is refreshed only after the server answers.
        await(() -> server.list(HealthyBackend.READINGS).size() == 1 && list.getAdapter().getCount() == 1 + list.getFooterViewsCount());
        assertEquals(1, server.list(HealthyBackend.READINGS).size());
        // r1 is the one left, so row 0 held r2: the list shows the two saved readings in reverse
        // order of saving.
        assertEquals("r1", ((Map<?, ?>) server.list(HealthyBackend.READINGS).get(0)).get("id"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEcgRecordOpensInTheImageViewerAndATapClosesIt() throws Exception {
        // Category 6, with an image address on the test server as its value and null for systolic.
        reading("e1", 6, null, server.url() + "/ecg/e1.png");
        ((GridView) grid.findViewById(R.id.activity_detectinghealth_gridView)).getChildAt(3).performClick();
        XDTListActivity ecg = next(grid, XDTListActivity.class);
        // The inner ListView is taken from the refreshable wrapper, and both clicks and child
        // counts are read from it.
        ListView rows = ecg.getListView().getRefreshableView();
        // Also waits for a laid-out child, since performClick needs a row view and not only
        // adapter data.
        await(() -> rows.getAdapter().getCount() > 0 && rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        // peek leaves the Intent in place, so next can still take it and check its class.
        assertEquals(server.url() + "/ecg/e1.png", shadowOf(ecg).peekNextStartedActivity().getStringExtra("key1"));
        ImageActivity viewer = next(ecg, ImageActivity.class);
        // Gives the viewer time to lay out its pager before any positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = viewer.getWindow().getDecorView();
        View picture = ((ViewPager) viewer.findViewById(R.id.image_pager)).getChildAt(0);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        // Touches aim at the center of the first pager child in window coordinates, so events
        // dispatched through the decor view reach it.
        float x = at[0] + picture.getWidth() / 2f, y = at[1] + picture.getHeight() / 2f;
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        // The 200 px move between down and up makes this a drag, which must leave the viewer open.
        touch(root, MotionEvent.ACTION_MOVE, x, y + 200);
        touch(root, MotionEvent.ACTION_UP, x, y + 200);
        assertFalse(viewer.isFinishing());   // a drag moves the picture
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        // Down and up at the same point make a tap. The idle that follows lets any delayed tap
        // handling run before finishing is checked.
        touch(root, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(viewer.isFinishing());
    }

    private static void touch(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatched from the decor view so the event passes through the whole view hierarchy, as
        // a real touch would.
        root.dispatchTouchEvent(e);
        // Recycled after dispatch, because MotionEvent.obtain takes events from a shared pool.
        e.recycle();
    }
}
