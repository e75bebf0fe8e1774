/*
 * Checks that the appointment entry screen, which shows 杭州市 at first, switches to a city found by
 * search in CityChooseActivity, passes that city's region to the by-hospital list, and that the
 * list's single hospital opens its department groups. setUp starts a fresh backend, signs in, and
 * saves one hospital with one open service code plus one department group for it; tearDown stops
 * the server. Each step builds the next screen from the Intent the previous screen started, so the
 * test follows the app's own navigation.
 */
package com.dallavan.hcn.pub.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.common.CityChooseActivity;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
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
import standin.AppBackend;
import standin.BackendServer;

/** By area: the appointment entry in city mode, another city chosen (CityChooseActivity), hospitals of that city and one's departments. */
@RunWith(RobolectricTestRunner.class)
public class BookByCityTest {
    /**
     * Started for each test and stopped after it; the hospital and group rows live on this server.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        RuntimeEnvironment.getApplication();
        AppointmentSupport.signedIn(server);
        // The only hospital saved, and so the single row the by-hospital list is expected to show.
        JsonObject hospital = AppHospitalBackend.hospital(server, "org-n", "宁波市第一医院");
        JsonArray opens = new JsonArray();
        // The row is filled in after the backend helper created it; the test relies on the server
        // seeing these later changes on the same object.
        opens.add("0101");
        hospital.add("serviceOpens", opens);
        // A department group of org-n with local id g-1; together with the screen's own 最近预约 entry
        // it makes the two rows the last wait expects.
        JsonObject group = AppHospitalBackend.row(server, "deptGroup");
        group.addProperty("orgId", "org-n");
        group.addProperty("localDeptId", "g-1");
        group.addProperty("name", "内科");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingAnotherCityBooksAmongItsHospitals() throws Exception {
        AppointActivity entry = Robolectric.buildActivity(AppointActivity.class).setup().get();
        TextView city = entry.findViewById(R.id.refreshTextView);
        assertEquals("杭州市", city.getText().toString());
        // Tapping the city label starts the city chooser.
        city.performClick();
        Intent choose = shadowOf(entry).getNextStartedActivity();
        assertEquals(CityChooseActivity.class.getName(), choose.getComponent().getClassName());

        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, choose).setup().get();
        ((EditText) chooser.findViewById(R.id.et_search)).setText("宁波");
        ListView cities = chooser.findViewById(R.id.listView);
        assertEquals(1, cities.getAdapter().getCount());
        // Clicking the match finishes the chooser, but the entry's label only shows the new city
        // after the main looper has been idled.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        assertTrue(chooser.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("宁波市", city.getText().toString());

        // The by-hospital entry passes the chosen city on as a BaseRegionVo extra named area.
        entry.findViewById(R.id.rl_hospital_or_normal).performClick();
        Intent byHospital = shadowOf(entry).getNextStartedActivity();
        assertEquals(AppointByHosActivity.class.getName(), byHospital.getComponent().getClassName());
        assertEquals("330200", ((BaseRegionVo) byHospital.getSerializableExtra("area")).regionCode);

        // the area's hospitals: one opens its departments (the list hands on a HosVo)
        AppointByHosActivity hospitals = Robolectric.buildActivity(AppointByHosActivity.class, byHospital).setup().get();
        ListView list = hospitals.findViewById(R.id.lv_hospitals);
        // The hospitals load in the background, so the wait lasts until the adapter holds the one
        // saved hospital.
        AppointmentSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent depts = shadowOf(hospitals).getNextStartedActivity();
        assertEquals(DeptInHosActivity1.class.getName(), depts.getComponent().getClassName());
        DeptInHosActivity1 screen = Robolectric.buildActivity(DeptInHosActivity1.class, depts).setup().get();
        // The department screen takes the hospital's name from the hospital the list passed on.
        assertEquals("宁波市第一医院", ((TextView) screen.findViewById(R.id.tv_hos)).getText().toString());
        ListView groups = screen.findViewById(R.id.list_dept);
        AppointmentSupport.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);  // 最近预约, 内科
    }
}
