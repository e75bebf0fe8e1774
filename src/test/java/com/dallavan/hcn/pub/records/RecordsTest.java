/*
 * Tests the health records screens against clinic visits seeded on the test server. The records
 * screen groups visits into year rows, newest year first; it loads only the newest year's visits
 * up front and fetches an older year's when that row is opened. From a year row the tests open one
 * visit's details or the full list for the year, and they also check an empty tab's message and
 * the retry offered with no network. Each test builds screens with Robolectric and polls through
 * waitFor until the asynchronous loads have filled the lists.
 */
package com.dallavan.hcn.pub.records;

import static com.dallavan.hcn.pub.records.RecordsSupport.ID_NO;
import static com.dallavan.hcn.pub.records.RecordsSupport.json;
import static com.dallavan.hcn.pub.records.RecordsSupport.rows;
import static com.dallavan.hcn.pub.records.RecordsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.healthRecords.HealthRecordListsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.MyRecordsActivity;
import com.dallavan.hcn.pub.activity.my.healthRecords.VisitDetailsActivity;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordYearItemVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** The health records by year (MyRecordsActivity) and a visit's details; the grouping by year. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = RecordsSupport.start();
        RecordsSupport.signIn(server);
        // Two visits in the later year and one in the earlier, so the screen has two year rows.
        visit("dc-1", "上呼吸道感染", "2026-03-02 09:00:00");
        visit("dc-2", "胃炎", "2026-07-15 10:30:00");
        visit("dc-3", "高血压", "2025-11-20 08:00:00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void visit(String dcid, String title, String date) {
        // Saved under record:clinic with the signed-in user's certificate number and mpiid, so the
        // visits belong to that user.
        server.save("record:clinic", json("dcid", dcid, "idNo", ID_NO, "mpiid", "mpi-zs", "title", title,
                "orgCode", "org-1", "orgName", "示例医院", "deptName", "内科", "optDate", date));
    }

    /** The clinic tab's list of years, once the pager has made the tab. */
    private static ListView years(MyRecordsActivity screen) throws InterruptedException {
        // The tab's fragment has no view until the pager has made it, so the wait comes first.
        waitFor(() -> screen.getCurrentFragemnt().getView() != null);
        return screen.getCurrentFragemnt().getView().findViewById(R.id.waterDropListView);
    }

    @Test
    public void theClinicRecordsAreShownByYearAndAVisitOpensItsDetails() throws Exception {
        // One detail record, with one drug, for the visit opened further down.
        JsonObject detail = json("dcid", "dc-2", "mpiid", "mpi-zs", "orgName", "示例医院");
        JsonArray drugs = new JsonArray();
        drugs.add(json("drugName", "奥美拉唑肠溶胶囊", "specifications", "20mg", "route", "口服", "dose", "20mg", "frequency", "每日一次", "days", "7"));
        detail.add("drug", drugs);
        server.save("recordDetail", detail);

        MyRecordsActivity screen = Robolectric.buildActivity(MyRecordsActivity.class).setup().get();
        ListView list = years(screen);
        // Two rows, one per year; the wait covers both the adapter being set and the load
        // finishing.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
        ListAdapter a = rows(list);
        assertEquals("2026", ((RecordYearItemVo) a.getItem(0)).year);
        assertEquals("2025", ((RecordYearItemVo) a.getItem(1)).year);

        // With no view to reuse, the adapter builds the row detached from the list.
        View newest = a.getView(0, null, list);
        LinearLayout visits = newest.findViewById(R.id.ll_subList_container);
        assertEquals(2, visits.getChildCount());
        View first = visits.getChildAt(0);           // newest visit first
        assertEquals("胃炎", ((TextView) first.findViewById(R.id.tv_disease)).getText().toString());
        // The visit's date is shown as month/day only.
        assertEquals("07/15", ((TextView) first.findViewById(R.id.tv_date)).getText().toString());
        first.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VisitDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The opened screen receives the clicked visit as its data extra.
        assertEquals("dc-2", ((RecordSubItemVo) open.getSerializableExtra("data")).dcid);

        VisitDetailsActivity details = Robolectric.buildActivity(VisitDetailsActivity.class, open).setup().get();
        LinearLayout drugRows = details.findViewById(R.id.ll_drug);
        // The details load asynchronously; the single drug record gives a single drug row.
        waitFor(() -> drugRows.getChildCount() == 1);
        assertEquals("奥美拉唑肠溶胶囊", ((TextView) drugRows.getChildAt(0).findViewById(R.id.hos_details_stage)).getText().toString());
        // The diagnosis shown is the visit's title.
        assertEquals("胃炎", ((TextView) details.findViewById(R.id.tv_diagnosis)).getText().toString());
    }

    @Test
    public void aYearWithMoreVisitsThanItShowsListsThemAllUnderShowMore() throws Exception {
        // Two more in the later year make four visits there, one more than its row lists.
        visit("dc-4", "咽炎", "2026-02-01 09:00:00");
        visit("dc-5", "皮炎", "2026-01-10 09:00:00");
        MyRecordsActivity screen = Robolectric.buildActivity(MyRecordsActivity.class).setup().get();
        ListView list = years(screen);
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
        View newest = rows(list).getView(0, null, list);
        // The row lists three of the four visits and offers show-more for the rest.
        assertEquals(3, ((LinearLayout) newest.findViewById(R.id.ll_subList_container)).getChildCount());
        View more = newest.findViewById(R.id.tv_showMore);   // 查看更多
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HealthRecordListsActivity.class.getName(), open.getComponent().getClassName());

        HealthRecordListsActivity all = Robolectric.buildActivity(HealthRecordListsActivity.class, open).setup().get();
        ListView visits = all.findViewById(R.id.waterDropListView);
        waitFor(() -> rows(visits) != null && rows(visits).getCount() == 4);
        // All four are listed, newest first, so the oldest visit is last, at index 3.
        assertEquals("皮炎", ((RecordSubItemVo) rows(visits).getItem(3)).title);
    }

    @Test
    public void anOlderYearIsLoadedWhenItIsOpened() throws Exception {
        MyRecordsActivity screen = Robolectric.buildActivity(MyRecordsActivity.class).setup().get();
        ListView list = years(screen);
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
        RecordYearItemVo older = (RecordYearItemVo) rows(list).getItem(1);
        // The older year's row holds no visits until it is opened; both null and empty are
        // accepted.
        assertTrue(older.record == null || older.record.isEmpty());   // only the newest year comes with its records

        // Tapping the row's top area starts the load of that year.
        rows(list).getView(1, null, list).findViewById(R.id.rl_top).performClick();
        waitFor(() -> ((RecordYearItemVo) rows(list).getItem(1)).record != null
                && ((RecordYearItemVo) rows(list).getItem(1)).record.size() == 1);
        assertEquals("高血压", ((RecordYearItemVo) rows(list).getItem(1)).record.get(0).title);
        // The year query's body is the mpi id and the year as a JSON array; spaces are removed so
        // formatting does not matter, and only the first such request is checked.
        assertEquals("[\"mpi-zs\",\"2025\"]", server.requests().stream()
                .filter(r -> "getListByYear".equals(r.header("X-Service-Method"))).findFirst().get().body.replace(" ", ""));

        // the 体检 tab has no record: its list says so in its own words
        screen.findViewById(R.id.tv_indicator3).performClick();
        waitFor(() -> com.dallavan.hcn.pub.consult.ConsultSupport.shows(screen.getCurrentFragemnt().getView(), "暂无体检记录"));
    }

    @Test
    public void offlineTheRecordsOfferARetryThatLoadsThemOnceOnline() throws Exception {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network info the device reports no connection; the original info is kept
        // so it can be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyRecordsActivity screen = Robolectric.buildActivity(MyRecordsActivity.class).setup().get();
        ListView list = years(screen);
        // Found by its text because the retry view has no id, and with no wait it has to be shown
        // as soon as the tab's view exists.
        View retry = shown(screen.getCurrentFragemnt().getView(), "加载失败，点击重试");
        assertTrue("no retry offered", retry != null);
        shadowOf(cm).setActiveNetworkInfo(online);
        retry.performClick();
        // Back online, a single tap must load the full two-year list.
        waitFor(() -> rows(list) != null && rows(list).getCount() == 2);
    }

    /** The shown text view under root that reads text (the list's retry has no id). */
    private static View shown(View root, String text) {
        // isShown also requires every ancestor to be visible, so a hidden text is never returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                // Depth-first; the first match ends the search.
                View v = shown(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
