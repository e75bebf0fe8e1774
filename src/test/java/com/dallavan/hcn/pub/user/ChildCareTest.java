/*
 * Drives the child-care screens under Robolectric against a local backend that each test seeds
 * with JSON records: the immunization plan and its dose detail, the growth curve chart, and the
 * vaccine schedule reached from a family member's page. setUp starts the server and signs in
 * before every test, and tearDown stops it, so each test starts from an empty store plus the
 * signed-in user. The data reaches the screens asynchronously, so each test reads a screen only
 * after waitFor has seen the expected text or row count. Where the app writes back, as with a
 * dose's date, the test polls server.list until the record changes.
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.family.GrowthCurveActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyDetailActivity1;
import com.dallavan.hcn.pub.activity.my.planimmunization.MedicineDetailActivity;
import com.dallavan.hcn.pub.activity.my.family.VaccineActivity;
import com.dallavan.hcn.pub.activity.my.planimmunization.PlanImmunizationActivity;
import com.github.mikephil.charting.charts.LineChart;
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

/** Child care: the immunization plan, the growth curve, the vaccines by age. */
@RunWith(RobolectricTestRunner.class)
public class ChildCareTest {
    /**
     * A new server is started for each test. The tests seed it with save and read back what the
     * app stored with list.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = UserSupport.start();
        // signIn is given the running server, so it has to come after start.
        UserSupport.signIn(server);
    }

    @After
    public void tearDown() {
        // Stopping the server after every test keeps one test's records out of the next.
        server.stop();
    }

    @Test
    public void theFirstChildsPlanIsListedByAge() throws Exception {
        // The doses are saved in reverse order, p-2 before p-1. The checks below then show that
        // the screen orders rows by their age and not by save order: p-1 has monthsAge 0, so it
        // must come first.
        server.save("child", json("mpiId", "mpi-xm", "personName", "张小明", "dob", "2026-01-01"));
        // p-2 links to this record through vaccineId; p-1 has no vaccineId.
        server.save("vaccine", json("vaccineId", "v1", "vaccineName", "乙肝疫苗", "effect", "预防乙型肝炎", "parts", "上臂三角肌",
                "taboo", "发热者暂缓接种", "notes", "接种后留观30分钟", "sideEffect", "局部红肿"));
        server.save("vaccinePlan", json("planId", "p-2", "mpiId", "mpi-xm", "vaccineId", "v1", "vaccineName", "乙肝疫苗", "no", "2", "times", "3",
                "monthsAge", "1", "monthsAgeStr", "1月龄", "startDt", "2026-02-01 00:00:00", "status", "0"));
        server.save("vaccinePlan", json("planId", "p-1", "mpiId", "mpi-xm", "vaccineName", "卡介苗", "no", "1", "times", "1",
                "monthsAge", "0", "monthsAgeStr", "出生", "startDt", "2026-01-01 00:00:00", "status", "1",
                "inoculationDate", "2026-01-02 00:00:00"));
        PlanImmunizationActivity screen = Robolectric.buildActivity(PlanImmunizationActivity.class).setup().get();
        TextView child = screen.findViewById(R.id.tvChildName);
        RecyclerView plan = screen.findViewById(R.id.recyclerview);
        // Both conditions are needed, because the child's name and the plan rows can arrive
        // separately.
        waitFor(() -> "张小明".equals(child.getText().toString()) && plan.getAdapter().getItemCount() == 2);
        View first = UserSupport.row(plan, 0);
        assertEquals("卡介苗", ((TextView) first.findViewById(R.id.tvMedicine)).getText().toString());
        View second = UserSupport.row(plan, 1);
        // The text is built from p-2's no 2 and times 3.
        assertEquals("第2剂/共3剂", ((TextView) second.findViewById(R.id.tvTotal)).getText().toString());

        // Row 1 is p-2, which has status 0 and no inoculationDate. It is the dose whose date the
        // test records next.
        second.findViewById(R.id.llAll).performClick();                      // the dose due: record when it was given
        MedicineDetailActivity dose = UserSupport.next(MedicineDetailActivity.class);
        // Saving without a chosen date is refused with a toast, before any confirmation dialog.
        dose.findViewById(R.id.refreshTextView).performClick();               // 保存 without a date
        assertEquals("请选择接种日期", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        dose.findViewById(R.id.rlChooseDate).performClick();
        android.app.DatePickerDialog pick = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 1 here shows as month 02 in tvDate's yyyy-MM-dd
        // text.
        pick.updateDate(2026, 1, 3);
        pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "2026-02-03".equals(((TextView) dose.findViewById(R.id.tvDate)).getText().toString()));
        dose.findViewById(R.id.refreshTextView).performClick();
        // The second save opens a confirmation dialog, and btn_sure sends the date.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // get(0) is p-2 because it was saved first. startsWith allows the stored value to carry a
        // time after the day.
        waitFor(() -> ((JsonObject) server.list("vaccinePlan").get(0)).has("inoculationDate")
                && ((JsonObject) server.list("vaccinePlan").get(0)).get("inoculationDate").getAsString().startsWith("2026-02-03"));
    }

    @Test
    public void aVaccineWithoutKnownSideEffectsShowsItsDetail() throws Exception {
        server.save("child", json("mpiId", "mpi-xm", "personName", "张小明", "dob", "2026-01-01"));
        server.save("vaccine", json("vaccineId", "v1", "vaccineName", "乙肝疫苗", "effect", "预防乙型肝炎", "parts", "上臂三角肌",
                "taboo", "发热者暂缓接种", "notes", "接种后留观30分钟", "sideEffect", ""));
        server.save("vaccinePlan", json("planId", "p-2", "mpiId", "mpi-xm", "vaccineId", "v1", "vaccineName", "乙肝疫苗", "no", "2", "times", "3",
                "monthsAge", "1", "monthsAgeStr", "1月龄", "startDt", "2026-02-01 00:00:00", "status", "0"));
        PlanImmunizationActivity screen = Robolectric.buildActivity(PlanImmunizationActivity.class).setup().get();
        RecyclerView plan = screen.findViewById(R.id.recyclerview);
        waitFor(() -> plan.getAdapter().getItemCount() == 1);
        UserSupport.row(plan, 0).findViewById(R.id.llAll).performClick();
        MedicineDetailActivity dose = UserSupport.next(MedicineDetailActivity.class);
        RecyclerView detail = dose.findViewById(R.id.recyclerview);
        // The detail lists five rows. Index 4 is the side-effect row checked below.
        waitFor(() -> detail.getAdapter().getItemCount() == 5);
        // Running the main looper for a second lets delayed work on the detail screen finish
        // before its last row is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View sideEffects = UserSupport.row(detail, 4);
        // The label row is still shown when its explanation is blank, and the explanation is left
        // empty.
        assertEquals("不良反应", ((TextView) sideEffects.findViewById(R.id.tvPart)).getText().toString());
        assertEquals("", ((TextView) sideEffects.findViewById(R.id.tvPartExplain)).getText().toString());
    }

    @Test
    public void theGrowthCurveShowsTheChildsMeasuresAndTheAdvice() throws Exception {
        // The growth record is keyed by mpiId. It holds a guide object with the development and
        // advice texts, and a list with one measure per month.
        JsonObject growth = json("mpiId", "mpi-xm");
        growth.add("guide", json("weightDevelopment", "偏瘦", "weightGuide", "增加辅食", "heightDevelopment", "偏矮"));
        JsonArray values = new JsonArray();
        JsonObject at6 = new JsonObject();
        at6.addProperty("month", 6);
        at6.addProperty("weight", 7.2);
        at6.addProperty("height", 66.0);
        at6.addProperty("sex", 1);
        values.add(at6);
        growth.add("list", values);
        server.save("growth", growth);

        // The member id and sex come from the intent extras and not from the signed-in user, so
        // both must be set for the screen to load the record.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), GrowthCurveActivity.class)
                .putExtra("id", "mpi-xm").putExtra("sex", 1);
        GrowthCurveActivity curve = Robolectric.buildActivity(GrowthCurveActivity.class, start).setup().get();
        TextView develop = curve.findViewById(R.id.develop);
        // Weight for age is the type shown first, so develop carries weightDevelopment with its
        // prefix.
        waitFor(() -> "生长发育情况：偏瘦".equals(develop.getText().toString()));
        assertEquals("建议：增加辅食", ((TextView) curve.findViewById(R.id.guide)).getText().toString());
        LineChart chart = curve.findViewById(R.id.chart);
        assertEquals(8, chart.getData().getDataSetCount());                   // the seven WHO lines and the child's
        // One point per month with both ends included gives 61.
        assertEquals(61, chart.getData().getDataSets().get(0).getYVals().size());              // 0 to 60 months
        // Data set 3 is the middle of the seven reference lines. Because points start at month 0,
        // index 6 is month 6.
        assertEquals(7.9f, chart.getData().getDataSets().get(3).getYVals().get(6).getVal(), 0.01f); // boys' median at 6 months

        curve.findViewById(R.id.typeView).performClick();                    // the type switch: height for age
        // The type switch opens a popup window and not an activity, so the test finds its content
        // through the latest popup.
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView height = types.findViewById(R.id.text2);
        assertEquals("身高/年龄", height.getText().toString());
        height.performClick();
        assertEquals("身高/年龄", ((TextView) curve.findViewById(R.id.type)).getText().toString().trim());
        // The same develop view now shows heightDevelopment, without a reload from the server.
        assertEquals("生长发育情况：偏矮", develop.getText().toString());
    }

    @Test
    public void theVaccinesOpenFromAYoungChildsFamilyPage() throws Exception {
        // The birth date is set 60 days before now, at 86400000 ms per day, so the child is about
        // two months old whenever the test runs.
        String birth = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 60L * 86400000L));
        JsonObject child = json("mpiId", "mpi-xm", "personName", "张小明", "relation", "2", "sex", "1", "dob", birth);
        // The ehc record below is saved under the same certificate number, and the page shows the
        // member's health card only after the screen has loaded it.
        child.add("certificate", json("certificateType", "01", "certificateNo", "330102202601011234", "source", "01"));
        server.save("family", child);
        server.save("ehc", json("idNo", "330102202601011234", "ehealthCardId", "EHC0001"));
        // The first two vaccines share a target and the third has its own. The schedule therefore
        // has two groups, and the first holds two vaccines.
        server.save("vaccine", json("id", "v1", "name", "乙肝疫苗", "target", "出生24小时内", "prophylactic", "乙型病毒性肝炎"));
        server.save("vaccine", json("id", "v2", "name", "卡介苗", "target", "出生24小时内", "prophylactic", "结核病"));
        server.save("vaccine", json("id", "v3", "name", "麻腮风疫苗", "target", "12月龄", "prophylactic", "麻疹、风疹、流行性腮腺炎"));

        UserSupport.myTab().findViewById(R.id.rl_myFamily).performClick();
        MyFamilyActivity family = UserSupport.next(MyFamilyActivity.class);
        android.widget.ListView rows = family.findViewById(R.id.waterDropListView);
        waitFor(() -> UserSupport.rows(rows) != null && UserSupport.rows(rows).getCount() == 1);
        UserSupport.rows(rows).getView(0, null, rows).findViewById(R.id.rl_more).performClick();
        MyFamilyDetailActivity1 page = UserSupport.next(MyFamilyDetailActivity1.class);
        TextView card = page.findViewById(R.id.tv_health_card);
        waitFor(() -> card.getVisibility() == View.VISIBLE);                  // the member's health card number
        android.view.ViewGroup modules = page.findViewById(R.id.appLayout);
        View vaccines = null;
        // The module is found by its label, so the test does not depend on its position. If no
        // label matched, vaccines stays null and the click below throws.
        for (int i = 0; i < modules.getChildCount(); i++) {
            if ("计划免疫".equals(((TextView) modules.getChildAt(i).findViewById(R.id.indexText)).getText().toString())) {
                vaccines = modules.getChildAt(i);
            }
        }
        vaccines.performClick();

        VaccineActivity screen = UserSupport.next(VaccineActivity.class);
        android.widget.ExpandableListView list = screen.findViewById(R.id.floatinggroup);
        waitFor(() -> list.getExpandableListAdapter() != null);
        android.widget.ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals(2, groups.getChildrenCount(0));
        View atBirth = groups.getChildView(0, 0, false, null, list);
        assertEquals("乙肝疫苗", ((TextView) atBirth.findViewById(R.id.name)).getText().toString());
        // For this two-month-old, the at-birth vaccine shows 已完成 in place of a date.
        assertEquals("已完成", ((TextView) atBirth.findViewById(R.id.time)).getText().toString());
        // The expected due date is the birth date plus 12 calendar months, formatted in the
        // screen's yyyy-MM-dd.
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(birth));
        due.add(java.util.Calendar.MONTH, 12);
        // Group 1 holds only the 12-month vaccine, so its first child is also its last, which is
        // why isLastChild is true.
        View at12 = groups.getChildView(1, 0, true, null, list);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(due.getTime()),
                ((TextView) at12.findViewById(R.id.time)).getText().toString());
    }
}
