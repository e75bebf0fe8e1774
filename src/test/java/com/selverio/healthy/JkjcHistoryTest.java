/*
 * Follows one vital's history from the blood-pressure trend. chart_menu opens BloodListActivity,
 * whose swipe list is filled from records seeded on the BackendServer. Tapping a row opens
 * DataEnterActivity with that record's values, and choosing the swipe menu's 删除 and confirming
 * deletes the record on the server and removes it from the list.
 */
package com.selverio.healthy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.ralvomex.jkjc.R;
import com.selverio.healthy.view.index.detect.BloodListActivity;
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

/** The history of one vital, opening a record, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class JkjcHistoryTest {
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

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listOpenAndDelete() throws Exception {
        // Two blood-pressure records: id 11 (118/76) on day 2 and id 12 (135/85) on day 1. The
        // list shows 12 first, the reverse of this seeding order.
        JkjcTestSupport.record(server, "11", "1800", JkjcTestSupport.day(2, "08:00:00"), "SBP", "118", "DBP", "76");
        JkjcTestSupport.record(server, "12", "1800", JkjcTestSupport.day(1, "08:00:00"), "SBP", "135", "DBP", "85");

        BloodPressureActivity trend = Robolectric.buildActivity(BloodPressureActivity.class,
                JkjcTestSupport.openedBy(0)).setup().get();
        JkjcTestSupport.await(() -> trend.isAlreadyGetItemType);
        trend.findViewById(R.id.chart_menu).performClick();
        Intent listIntent = shadowOf(trend).getNextStartedActivity();
        BloodListActivity history = Robolectric.buildActivity(BloodListActivity.class, listIntent).setup().get();
        assertEquals("血压列表", ((TextView) history.findViewById(R.id.title)).getText().toString());

        SwipeMenuListView list = history.findViewById(R.id.fragment_liebiao_listview);
        // The adapter is set asynchronously and its count includes footer views, so the wait
        // allows null and checks for at least 2 rather than exactly 2.
        JkjcTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("135/85", cell(first, R.id.listview_t2));
        assertEquals("118/76", cell(list.getAdapter().getView(1, null, list), R.id.listview_t2));

        // a tap opens the record for viewing and editing
        list.performItemClick(first, 0, 0);
        Intent edit = shadowOf(history).getNextStartedActivity();
        assertEquals(DataEnterActivity.class.getName(), edit.getComponent().getClassName());
        // A record opened from the list arrives with uiTag 1, and the entry screen shows the
        // tapped record's systolic value 135 in enter_heigh.
        assertEquals(1, edit.getIntExtra("uiTag", -1));
        DataEnterActivity view = Robolectric.buildActivity(DataEnterActivity.class, edit).setup().get();
        assertEquals("135", ((TextView) view.findViewById(R.id.enter_heigh)).getText().toString());

        // swipe the first row, tap 删除, confirm
        list.smoothOpenMenu(0);
        // The row view is fetched after the menu opens; its last child is taken as the swipe menu
        // item and must read 删除.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        TextView delete = (TextView) row.getChildAt(row.getChildCount() - 1);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the server's record count and the success toast are awaited, because the deletion
        // finishes asynchronously.
        JkjcTestSupport.await(() -> server.list(JkjcBackend.RECORDS).size() == 1);
        JkjcTestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Record 11 remains, so the deleted row 0 was record 12.
        assertEquals("11", ((com.google.gson.JsonObject) server.list(JkjcBackend.RECORDS).get(0)).get("id").getAsString());
        // Footer views are subtracted so that only record rows are counted.
        assertEquals(1, list.getAdapter().getCount() - ((ListView) list).getFooterViewsCount());
    }
}
