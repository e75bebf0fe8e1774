package com.dallavan.hcn.pub.a2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentLaunchAct;
import com.dallavan.hcn.pub.activity.app.smart.ZndzActivity;
import com.dallavan.hcn.pub.activity.app.smart.ZndzAppointChooseDoctorActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppA23Backend;
import standin.AppBackend;
import standin.BackendServer;

/** Job 3: smart triage to a hospital's department and its doctors (ZndzActivity); the H5 health-check booking (MedicalAppointmentAct). */
@RunWith(RobolectricTestRunner.class)
public class A2TriageTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppA23Backend.register(server);
        app = RuntimeEnvironment.getApplication();
        A2Support.signedIn(server);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.setStandInLocation(new BDLocation(30.0, 120.0, "杭州市", "179"));

        triage("org-1", "市第一医院", "d-11", "心血管内科");
        triage("org-2", "市第二医院", "d-21", "心内科门诊");
        plan("org-1", "d-11", "刘医生", "W7");
        plan("org-1", "d-11", "陈医生", "W8");
        slot("W7", 3);
        slot("W8", 0);
    }

    @After
    public void tearDown() {
        LocationClient.setStandInLocation(null);
        server.stop();
    }

    private void triage(String orgId, String name, String deptId, String deptName) {
        JsonObject org = AppA23Backend.row(server, "triage");
        org.addProperty("stardardDeptId", "std-xn");
        org.addProperty("orgId", orgId);
        org.addProperty("fullName", name);
        org.addProperty("distanceText", "1.2km");
        JsonArray depts = new JsonArray();
        JsonObject d = new JsonObject();
        d.addProperty("regDeptId", deptId);
        d.addProperty("regDeptName", deptName);
        depts.add(d);
        org.add("deptBeans", depts);
    }

    private void plan(String orgId, String deptId, String doctor, String workId) {
        JsonObject p = AppA23Backend.row(server, "plan");
        p.addProperty("orgId", orgId);
        p.addProperty("regDeptId", deptId);
        JsonObject doc = new JsonObject();
        doc.addProperty("name", doctor);
        p.add("doctor", doc);
        JsonArray works = new JsonArray();
        works.add(workId);
        p.add("workIds", works);
    }

    private void slot(String workId, int left) {
        JsonObject s = AppA23Backend.row(server, "slot");
        s.addProperty("workId", workId);
        s.addProperty("leftNumber", left);
    }

    @Test
    public void triageListsTheHospitalsForTheDepartmentAndOpensItsDoctors() throws Exception {
        // as the triage page's "ksCodeForSend" opens it (NewWebviewActivity.showZndzView)
        Intent intent = new Intent(app, ZndzActivity.class).putExtra("id", "std-xn");
        ZndzActivity screen = Robolectric.buildActivity(ZndzActivity.class, intent).setup().get();
        RecyclerView orgs = screen.findViewById(R.id.recyclerView_service);
        A2Support.waitFor(() -> orgs.getAdapter() != null && orgs.getAdapter().getItemCount() == 2);

        View first = A2Support.row(orgs, 0);    // the first hospital comes open
        assertEquals("市第一医院", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        ViewGroup depts = first.findViewById(R.id.layitem);
        assertEquals(View.VISIBLE, depts.getVisibility());
        assertEquals(View.GONE, A2Support.row(orgs, 1).findViewById(R.id.layitem).getVisibility());
        depts.getChildAt(0).performClick();
        Intent doctors = shadowOf(app).getNextStartedActivity();
        assertEquals(ZndzAppointChooseDoctorActivity.class.getName(), doctors.getComponent().getClassName());
        assertEquals("d-11", doctors.getStringExtra("regDeptId"));

        ZndzAppointChooseDoctorActivity list = Robolectric.buildActivity(ZndzAppointChooseDoctorActivity.class, doctors).setup().get();
        ListView rows = list.findViewById(R.id.waterDropListView);
        A2Support.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount()
                - rows.getFooterViewsCount() == 2);
        View liu = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        View chen = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals("刘医生", ((TextView) liu.findViewById(R.id.name)).getText().toString());
        // the plan's availability: numbers left on its slot, or none
        assertEquals("有号", ((TextView) liu.findViewById(R.id.availablenum)).getText().toString());
        assertEquals("约满", ((TextView) chen.findViewById(R.id.availablenum)).getText().toString());
    }

    @Test
    public void healthCheckBookingOpensTheH5PageForThePatient() throws Exception {
        MedicalAppointmentLaunchAct launch = Robolectric.buildActivity(MedicalAppointmentLaunchAct.class).setup().get();
        ((EditText) launch.findViewById(R.id.test_zs_http)).setText("http://appointment.example");
        ((EditText) launch.findViewById(R.id.test_zs_idcard)).setText("330106198802023456");
        ((EditText) launch.findViewById(R.id.test_zs_idcard_type)).setText("01");
        ((EditText) launch.findViewById(R.id.test_zs_name)).setText("王小明");
        ((EditText) launch.findViewById(R.id.test_zs_owner)).setText("330106198802023456");
        ((EditText) launch.findViewById(R.id.test_zs_mobile)).setText("13800138000");
        ((EditText) launch.findViewById(R.id.test_zs_sex)).setText("1");
        launch.findViewById(R.id.test_zs_open).performClick();
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(MedicalAppointmentAct.class.getName(), intent.getComponent().getClassName());
        MedicalAppointmentAct page = Robolectric.buildActivity(MedicalAppointmentAct.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.wv_1)).getLastLoadedUrl();
        assertEquals("http://appointment.example/h5/peRecord/appointment?idcard=330106198802023456&name=王小明"
                + "&owner=330106198802023456&mobile=13800138000&cardtype=1&gender=1&first=true", url);
    }
}
