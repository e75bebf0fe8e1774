package com.dallavan.hcn.pub.a9;

import static com.dallavan.hcn.pub.a9.A9Support.json;
import static com.dallavan.hcn.pub.a9.A9Support.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.family.GrowthCurveActivity;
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

/** Job 7: child care: the immunization plan, the growth curve, the vaccines by age. */
@RunWith(RobolectricTestRunner.class)
public class A9ChildCareTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A9Support.start();
        A9Support.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFirstChildsPlanIsListedByAge() throws Exception {
        server.save("child", json("mpiId", "mpi-xm", "personName", "张小明", "dob", "2026-01-01"));
        server.save("vaccinePlan", json("planId", "p-2", "mpiId", "mpi-xm", "vaccineName", "乙肝疫苗", "no", "2", "times", "3",
                "monthsAge", "1", "monthsAgeStr", "1月龄", "startDt", "2026-02-01 00:00:00", "status", "0"));
        server.save("vaccinePlan", json("planId", "p-1", "mpiId", "mpi-xm", "vaccineName", "卡介苗", "no", "1", "times", "1",
                "monthsAge", "0", "monthsAgeStr", "出生", "startDt", "2026-01-01 00:00:00", "status", "1",
                "inoculationDate", "2026-01-02 00:00:00"));
        PlanImmunizationActivity screen = Robolectric.buildActivity(PlanImmunizationActivity.class).setup().get();
        TextView child = screen.findViewById(R.id.tvChildName);
        RecyclerView plan = screen.findViewById(R.id.recyclerview);
        waitFor(() -> "张小明".equals(child.getText().toString()) && plan.getAdapter().getItemCount() == 2);
        View first = A9Support.row(plan, 0);
        assertEquals("卡介苗", ((TextView) first.findViewById(R.id.tvMedicine)).getText().toString());
        View second = A9Support.row(plan, 1);
        assertEquals("第2剂/共3剂", ((TextView) second.findViewById(R.id.tvTotal)).getText().toString());
    }

    @Test
    public void theGrowthCurveShowsTheChildsMeasuresAndTheAdvice() throws Exception {
        JsonObject growth = json("mpiId", "mpi-xm");
        growth.add("guide", json("weightDevelopment", "偏瘦", "weightGuide", "增加辅食"));
        JsonArray values = new JsonArray();
        JsonObject at6 = new JsonObject();
        at6.addProperty("month", 6);
        at6.addProperty("weight", 7.2);
        at6.addProperty("height", 66.0);
        at6.addProperty("sex", 1);
        values.add(at6);
        growth.add("list", values);
        server.save("growth", growth);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), GrowthCurveActivity.class)
                .putExtra("id", "mpi-xm").putExtra("sex", 1);
        GrowthCurveActivity curve = Robolectric.buildActivity(GrowthCurveActivity.class, start).setup().get();
        TextView develop = curve.findViewById(R.id.develop);
        waitFor(() -> "生长发育情况：偏瘦".equals(develop.getText().toString()));
        assertEquals("建议：增加辅食", ((TextView) curve.findViewById(R.id.guide)).getText().toString());
        assertEquals(8, ((LineChart) curve.findViewById(R.id.chart)).getData().getDataSetCount()); // the seven reference lines and the child's
    }

    @Test
    public void theVaccinesAreGroupedByAgeWithWhatIsDoneAndWhatIsDue() throws Exception {
        server.save("vaccine", json("id", "v1", "name", "乙肝疫苗", "target", "出生24小时内", "prophylactic", "乙型病毒性肝炎"));
        server.save("vaccine", json("id", "v2", "name", "卡介苗", "target", "出生24小时内", "prophylactic", "结核病"));
        server.save("vaccine", json("id", "v3", "name", "麻腮风疫苗", "target", "12月龄", "prophylactic", "麻疹、风疹、流行性腮腺炎"));
        String birth = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 60L * 86400000L));
        Intent start = new Intent(RuntimeEnvironment.getApplication(), VaccineActivity.class)
                .putExtra("realname", "张小明").putExtra("birthdate", birth);
        VaccineActivity screen = Robolectric.buildActivity(VaccineActivity.class, start).setup().get();
        android.widget.ExpandableListView list = screen.findViewById(R.id.floatinggroup);
        waitFor(() -> list.getExpandableListAdapter() != null);
        android.widget.ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals(2, groups.getChildrenCount(0));
        View atBirth = groups.getChildView(0, 0, false, null, list);
        assertEquals("乙肝疫苗", ((TextView) atBirth.findViewById(R.id.name)).getText().toString());
        assertEquals("已完成", ((TextView) atBirth.findViewById(R.id.time)).getText().toString());
        java.util.Calendar due = java.util.Calendar.getInstance();
        due.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(birth));
        due.add(java.util.Calendar.MONTH, 12);
        View at12 = groups.getChildView(1, 0, true, null, list);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(due.getTime()),
                ((TextView) at12.findViewById(R.id.time)).getText().toString());
    }
}
