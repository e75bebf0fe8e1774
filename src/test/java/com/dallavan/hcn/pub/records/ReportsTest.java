/*
 * Exercises the report screens end to end against a local backend: reports are saved on the
 * server, an activity is built with Robolectric, the test waits for the asynchronous load, then it
 * checks the rows and the next activity the screen starts. Each test starts a new server and signs
 * in during setUp, and stops the server in tearDown, so no test sees another's records. The report
 * and listOf helpers feed and read the newer tabbed screen. The chooseReportHospital and
 * chooseReportType helpers drive the older list's advanced query through its picker activities,
 * always choosing the hospital before the type.
 */
package com.dallavan.hcn.pub.records;

import static com.dallavan.hcn.pub.records.RecordsSupport.ID_NO;
import static com.dallavan.hcn.pub.records.RecordsSupport.daysAgo;
import static com.dallavan.hcn.pub.records.RecordsSupport.json;
import static com.dallavan.hcn.pub.records.RecordsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.appointment.AppointmentSupport;
import com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity;
import com.dallavan.hcn.pub.activity.app.report.LisReptorActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportHosActivity;
import com.dallavan.hcn.pub.activity.app.report.RisReptorActivity;
import com.dallavan.hcn.pub.activity.app.report.auth.SocialCardAuthActivity;
import com.dallavan.hcn.pub.activity.app.report.auth.SocialCardAuthFailActivity;
import com.dallavan.hcn.pub.activity.app.report.auth.SocialCardAuthSuccessActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.ReportMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportCheckDeatilActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportExamineDeatilActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.fragement.CheckFragMent;
import com.dallavan.hcn.pub.activity.home.activity.newreport.fragement.ExamineFragMent;
import com.dallavan.hcn.pub.fragment.report.FragmentSpecificReport;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppHospitalBackend;
import standin.BackendServer;

/** The lab and exam reports (ReportMainActivity from the home tile, the older ReportActivity list and its details), the social-card check. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Started and signed into anew for each test, then stopped after it; tests read both its saved
     * lists and the requests it received.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = RecordsSupport.start();
        RecordsSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Saves one exam or lab report for org-1 and returns the saved object. Only kind "examReport"
     * takes the check* key names; any other kind takes the inspect* names, so "labReport" yields
     * inspectId, inspectName and inspectTime. Every report gets source "1", which the list shows
     * as 门诊, unless the caller removes it.
     */
    private JsonObject report(String kind, String id, String name, String time, String idNo) {
        boolean exam = kind.equals("examReport");
        JsonObject r = json("orgId", "org-1", "patientIdentityCardNumber", idNo, "patientName", "张三",
                "departmentName", "放射科", "source", "1",
                exam ? "checkId" : "inspectId", id, exam ? "checkName" : "inspectName", name,
                exam ? "checkTime" : "inspectTime", time);
        server.save(kind, r);
        return r;
    }

    /** The tab's list, once the pager has made the tab (null before). */
    private static RecyclerView listOf(ReportMainActivity screen, Class<? extends Fragment> tab) {
        // The first fragment of the given class that already has a view wins. Until the pager has
        // created that tab, the loop finds none and the method returns null, which is why callers
        // wait for a non-null list first.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recyclerview);
        }
        return null;
    }

    @Test
    public void theYearsReportsOfTheHospitalAreListedByTypeAndOpenAsWebPages() throws Exception {
        // Four reports are saved, but only ck-1 and ins-1 are expected in the lists: ck-2 is 400
        // days old and ck-3 carries another identity number.
        report("examReport", "ck-1", "胸部CT", daysAgo(10, "yyyy-MM-dd HH:mm:ss"), ID_NO);
        report("examReport", "ck-2", "腹部B超", daysAgo(400, "yyyy-MM-dd HH:mm:ss"), ID_NO);   // older than a year
        report("examReport", "ck-3", "头颅MRI", daysAgo(5, "yyyy-MM-dd HH:mm:ss"), "110101198001010000"); // someone else
        report("labReport", "ins-1", "血常规", daysAgo(3, "yyyy-MM-dd HH:mm:ss"), ID_NO);

        // the home tile 报告查询: the user has visited no hospital yet, so it asks for one first
        JsonObject hospital = AppHospitalBackend.hospital(server, "org-1", "示例医院");
        // The hospital's coordinates and its serviceOpens list containing 0104 are set on the
        // returned object, after it was created, before any screen is built.
        hospital.addProperty("latitude", 30.01);
        hospital.addProperty("longitude", 120.0);
        JsonArray opens = new JsonArray();
        opens.add("0104");
        hospital.add("serviceOpens", opens);
        Intent start = AppointmentSupport.homeTile("报告查询");
        assertEquals(ReportMainActivity.class.getName(), start.getComponent().getClassName());
        ReportMainActivity screen = Robolectric.buildActivity(ReportMainActivity.class, start).setup().get();
        // The family member shown is the patient name that every report carries.
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_family_number)).getText().toString());

        // Both tabs must exist before their lists can be read; the two lists are then captured
        // once and polled through their adapters.
        waitFor(() -> listOf(screen, ExamineFragMent.class) != null && listOf(screen, CheckFragMent.class) != null);
        RecyclerView exams = listOf(screen, ExamineFragMent.class);
        RecyclerView labs = listOf(screen, CheckFragMent.class);
        // one report each, and the load-more row under it
        waitFor(() -> exams.getAdapter().getItemCount() == 2 && labs.getAdapter().getItemCount() == 2);

        View exam = RecordsSupport.row(exams, 0);
        assertEquals("胸部CT", ((TextView) exam.findViewById(R.id.tv_examine_name)).getText().toString());
        assertEquals("门诊", ((TextView) exam.findViewById(R.id.tv_type)).getText().toString());
        // The row shows only the date part of the saved date-time, so the expected value is the
        // same day formatted without the time.
        assertEquals(daysAgo(10, "yyyy-MM-dd"), ((TextView) exam.findViewById(R.id.tv_date)).getText().toString());
        exam.findViewById(R.id.mainView).performClick();
        // Clicking the row starts the detail page rather than showing it in place, so the intent
        // is taken from the activity's record of started activities; the URL check only requires
        // the report id to appear somewhere in it.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebReportExamineDeatilActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("检查报告", detail.getStringExtra("title"));
        assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").contains("ck-1"));

        View lab = RecordsSupport.row(labs, 0);
        assertEquals("血常规", ((TextView) lab.findViewById(R.id.tv_examine_name)).getText().toString());
        lab.findViewById(R.id.mainView).performClick();
        Intent labDetail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebReportCheckDeatilActivity.class.getName(), labDetail.getComponent().getClassName());
        assertTrue(labDetail.getStringExtra("url").contains("ins-1"));
    }

    @Test
    public void anExamReportThatNamesNoSourceIsListedWithoutAType() throws Exception {
        // The source key is removed after the report has been saved, from the same object that
        // report returned; the row is then expected to show an empty type instead of 门诊.
        report("examReport", "ck-1", "胸部CT", daysAgo(10, "yyyy-MM-dd HH:mm:ss"), ID_NO).remove("source");
        JsonObject hospital = AppHospitalBackend.hospital(server, "org-1", "示例医院");
        hospital.addProperty("latitude", 30.01);
        hospital.addProperty("longitude", 120.0);
        JsonArray opens = new JsonArray();
        opens.add("0104");
        hospital.add("serviceOpens", opens);
        ReportMainActivity screen = Robolectric.buildActivity(ReportMainActivity.class, AppointmentSupport.homeTile("报告查询")).setup().get();
        waitFor(() -> listOf(screen, ExamineFragMent.class) != null);
        RecyclerView exams = listOf(screen, ExamineFragMent.class);
        waitFor(() -> exams.getAdapter().getItemCount() == 2);
        View exam = RecordsSupport.row(exams, 0);
        assertEquals("胸部CT", ((TextView) exam.findViewById(R.id.tv_examine_name)).getText().toString());
        assertEquals("", ((TextView) exam.findViewById(R.id.tv_type)).getText().toString());
    }

    @Test
    public void theOlderReportListOpensALabReportAndMarksItRead() throws Exception {
        // guide_report is set to 1 before the older list is built; every test of that list does
        // so.
        TPreferences.getInstance().setStringData("guide_report", "1");
        // Kept in a variable because the test later reads its readFlag, expecting it to change
        // from 0 to 1 once the report is opened.
        JsonObject listed = json("odsId", "ods-1", "mpiId", "mpi-zs", "orgName", "示例医院", "itemName", "肝功能",
                "reportDt", "2026-11-30 10:00:00", "reportViewType", "01", "readFlag", "0", "reportType", "2", "reportSource", "1");
        server.save("report", listed);
        // A second report for another mpiId; the row count of 1 asserts that it is left out of the
        // list.
        server.save("report", json("odsId", "ods-2", "mpiId", "someone", "itemName", "别人的报告", "reportDt", "2026-11-30 10:00:00"));
        JsonObject detail = json("odsId", "ods-1", "labName", "肝功能", "orgName", "示例医院", "reportDt", "2026-11-30 10:00:00");
        JsonArray items = new JsonArray();
        // A single result line for the detail, with its value, unit and reference bounds, stored
        // under details.
        items.add(json("labName", "谷丙转氨酶", "result", "35", "resultUnit", "U/L", "referLower", "0-", "referUpper", "40"));
        detail.add("details", items);
        server.save("reportDetail", detail);

        ReportActivity list = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.waterDropListView);
        // The adapter may still be missing while the list loads, so the wait checks for null
        // before counting rows.
        waitFor(() -> RecordsSupport.rows(rows) != null && RecordsSupport.rows(rows).getCount() == 1);
        View row = RecordsSupport.rows(rows).getView(0, null, rows);
        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // A reportType of 2 opens LisReptorActivity; the next test shows that 1 opens
        // RisReptorActivity.
        assertEquals(LisReptorActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("肝功能", ((ReportListVo) open.getSerializableExtra("listVo")).itemName);
        LisReptorActivity report = Robolectric.buildActivity(LisReptorActivity.class, open).setup().get();
        // The wait only ends if the saved object itself is updated to readFlag 1, so marking the
        // report read is checked on the server's record.
        waitFor(() -> "1".equals(listed.get("readFlag").getAsString()));
        // Spaces are stripped from the request body so that only its values are compared: the
        // report id followed by the string "0".
        assertEquals("[\"ods-1\",\"0\"]", server.requests().stream()
                .filter(r -> "getLabReport".equals(r.header("X-Service-Method"))).findFirst().get().body.replace(" ", ""));
    }

    @Test
    public void anExamReportOfTheOlderListOpensItsDetail() throws Exception {
        TPreferences.getInstance().setStringData("guide_report", "1");
        server.save("report", json("odsId", "ods-9", "mpiId", "mpi-zs", "orgName", "示例医院", "itemName", "胸部CT",
                "reportDt", "2026-11-30 10:00:00", "readFlag", "0", "reportType", "1", "reportSource", "1"));
        // The detail carries a diagnosis text, and the test waits for that text to fill
        // tv_diagnose before checking the exam name.
        server.save("reportDetail", json("odsId", "ods-9", "examName", "胸部CT", "orgName", "示例医院",
                "diagnose", "两肺未见异常", "reportDt", "2026-11-30 10:00:00"));
        ReportActivity list = Robolectric.buildActivity(ReportActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.waterDropListView);
        waitFor(() -> RecordsSupport.rows(rows) != null && RecordsSupport.rows(rows).getCount() == 1);
        RecordsSupport.rows(rows).getView(0, null, rows).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(RisReptorActivity.class.getName(), open.getComponent().getClassName());
        RisReptorActivity report = Robolectric.buildActivity(RisReptorActivity.class, open).setup().get();
        TextView diagnose = report.findViewById(R.id.tv_diagnose);
        waitFor(() -> "两肺未见异常".equals(diagnose.getText().toString()));
        assertEquals("胸部CT", ((TextView) report.findViewById(R.id.tv_labName)).getText().toString());
    }

    /** The older list's 高级查询, batch page: 本周 asks from this week's Monday to its Sunday, in a Monday-first locale too. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "en-rGB")
    public void theBatchQueryOfThisWeekAsksFromItsMondayToItsSunday() throws Exception {
        TPreferences.getInstance().setStringData("guide_report", "1");
        ReportActivity list = Robolectric.buildActivity(ReportActivity.class).setup().get();
        // refreshTextView opens the advanced query; tv_indicator2 then switches it to its batch
        // page.
        list.findViewById(R.id.refreshTextView).performClick();
        com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity query = Robolectric.buildActivity(
                com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        query.findViewById(R.id.tv_indicator2).performClick();
        View page = null;
        // The last FragmentBatchReport among the fragments gives the page whose filters are used.
        for (Fragment f : query.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dallavan.hcn.pub.fragment.report.FragmentBatchReport) page = f.getView();
        }
        android.widget.GridView filters = page.findViewById(R.id.grid_timechoose);
        // Grid item 1 is the 本周 filter, clicked with position and id both set to 1.
        filters.performItemClick(filters.getAdapter().getView(1, null, filters), 1, 1);   // 本周
        page.findViewById(R.id.submit).performClick();
        waitFor(() -> server.requests().stream().anyMatch(r -> "findRemotePersonalSummarysByConditions".equals(r.header("X-Service-Method"))));
        // LocalDate.with(DayOfWeek) stays inside the Monday-to-Sunday week of today. On a Sunday,
        // for example, MONDAY is six days earlier and SUNDAY is today. The expected body is
        // therefore an empty first value, those two dates, then "1" and "50", whatever the en-rGB
        // locale's first day of the week.
        java.time.LocalDate today = java.time.LocalDate.now();
        assertEquals("[\"\",\"" + today.with(java.time.DayOfWeek.MONDAY) + "\",\"" + today.with(java.time.DayOfWeek.SUNDAY) + "\",\"1\",\"50\"]",
                server.requests().stream().filter(r -> "findRemotePersonalSummarysByConditions".equals(r.header("X-Service-Method")))
                        .findFirst().get().body.replace(" ", ""));
    }

    @Test
    public void theSocialCardCheckPassesOnlyTheUsersOwnCard() throws Exception {
        // One card belongs to the signed-in user's identity number and the other to a different
        // number; only the first should pass.
        server.save("socialCard", json("cardNo", "SB1234567", "docuId", ID_NO));
        server.save("socialCard", json("cardNo", "SB7654321", "docuId", "110101198001010000"));
        // A new PropertiesVo is set first; the final check reads the first entry of its
        // serviceAccess list, expecting status 1.
        AppApplication.propertiesVo = new PropertiesVo();

        // The same start intent, with moduleId 0104, is used for both attempts, each on a newly
        // built activity.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SocialCardAuthActivity.class).putExtra("moduleId", "0104");
        SocialCardAuthActivity other = Robolectric.buildActivity(SocialCardAuthActivity.class, start).setup().get();
        ((EditText) other.findViewById(R.id.et_social_card)).setText("SB7654321");
        other.findViewById(R.id.btn_submit).performClick();
        // The screen finishes after the server answers, so waiting for isFinishing ensures the
        // next started activity has been recorded.
        waitFor(other::isFinishing);
        assertEquals(SocialCardAuthFailActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        SocialCardAuthActivity own = Robolectric.buildActivity(SocialCardAuthActivity.class, start).setup().get();
        ((EditText) own.findViewById(R.id.et_social_card)).setText("SB1234567");
        own.findViewById(R.id.btn_submit).performClick();
        waitFor(own::isFinishing);
        Intent ok = shadowOf(own).getNextStartedActivity();
        assertEquals(SocialCardAuthSuccessActivity.class.getName(), ok.getComponent().getClassName());
        assertEquals("SB1234567", ok.getStringExtra("cardNo"));
        assertEquals("1", AppApplication.propertiesVo.serviceAccess.get(0).status);
        // Exactly one accessVerified record is expected, so the refused card adds none.
        assertEquals(1, server.list("accessVerified").size());
    }

    /** The older list's 高级查询: the report guides shown are those of the hospital chosen last. */
    @Test
    public void theAdvancedQueryShowsTheGuidesOfTheHospitalChosenLast() throws Exception {
        TPreferences.getInstance().setStringData("guide_report", "1");
        // Both hospitals list 0104 among their open services and carry property 010401 set to 1;
        // they differ only in that a report guide is saved for org-1.
        for (String[] h : new String[][]{{"org-1", "示例医院"}, {"org-2", "第二医院"}}) {
            JsonObject hospital = AppHospitalBackend.hospital(server, h[0], h[1]);
            JsonArray opens = new JsonArray();
            opens.add("0104");
            hospital.add("serviceOpens", opens);
            JsonArray props = new JsonArray();
            props.add(json("exPropertyCode", "010401", "exPropertyData", "1"));   // reports by barcode
            hospital.add("servicePropertys", props);
        }
        // The guide is tied to org-1 and catalog 1, so only 示例医院 has a guide for the type chosen
        // in chooseReportType.
        server.save("reportGuide", json("orgId", "org-1", "reportCatalog", "1", "instructionTitle", "CT检查须知"));

        ReportActivity list = Robolectric.buildActivity(ReportActivity.class).setup().get();
        list.findViewById(R.id.refreshTextView).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(HistoryReportActivity.class.getName(), open.getComponent().getClassName());
        HistoryReportActivity query = Robolectric.buildActivity(HistoryReportActivity.class, open).setup().get();
        FragmentSpecificReport specific = null;
        // The last FragmentSpecificReport among the query's fragments is used, and its view is
        // kept for both rounds of choices.
        for (Fragment f : query.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentSpecificReport) specific = (FragmentSpecificReport) f;
        }
        View page = specific.getView();
        View guides = page.findViewById(R.id.ll_report_expalin);

        // The hospital is chosen before the type each time, and the guides' visibility is read
        // only after the type has been chosen.
        chooseReportHospital(specific, 0);                                // 示例医院, with a guide
        chooseReportType(page);
        assertEquals(View.VISIBLE, guides.getVisibility());
        chooseReportHospital(specific, 1);                                // 第二医院, with none
        chooseReportType(page);
        assertEquals(View.GONE, guides.getVisibility());
    }

    /** Picks a hospital on the page and waits for its report guides. */
    private void chooseReportHospital(FragmentSpecificReport specific, int position) throws Exception {
        View page = specific.getView();
        // The hospital picker's intent is read from the application's record of started activities
        // rather than from the activity's.
        page.findViewById(R.id.rl_hospital).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ReportHosActivity hospitals = Robolectric.buildActivity(ReportHosActivity.class, pick).setup().get();
        ListView rows = hospitals.findViewById(R.id.listView);
        // The picker is expected to list exactly the two hospitals saved in the test before a row
        // is clicked.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        // The wait ends when the label shows the chosen hospital and the page's getDataTask has
        // finished, so the guides for that hospital have been fetched before the type is picked.
        // Position 0 expects 示例医院 and any other position 第二医院, so only positions 0 and 1 fit the
        // two hospitals saved.
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_hospital)).getText().toString().equals(position == 0 ? "示例医院" : "第二医院")
                && ((android.os.AsyncTask<?, ?, ?>) specific.getDataTask).getStatus() == android.os.AsyncTask.Status.FINISHED);
    }

    /**
     * Opens the type picker from the same page, clicks its first row and waits until the page's
     * label shows 检查报告.
     */
    private void chooseReportType(View page) throws Exception {
        page.findViewById(R.id.rl_report_type).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DicActivity types = Robolectric.buildActivity(DicActivity.class, pick).setup().get();
        ListView rows = types.findViewById(R.id.listView);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);   // 检查报告
        waitFor(() -> "检查报告".equals(((TextView) page.findViewById(R.id.tv_report_type)).getText().toString()));
    }
}
