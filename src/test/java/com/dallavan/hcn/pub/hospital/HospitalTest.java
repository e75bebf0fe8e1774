/*
 * Robolectric tests that walk the hospital and doctor screens against a backend server with the
 * app and hospital handlers registered and a user signed in. setUp seeds org-1 with an address, a
 * phone, coordinates, two services and two departments, plus two hospitals that have only a name;
 * each test adds the doctors, navigation, guides or extra services it needs. Each step builds the
 * next activity from the intent the previous one started, read through
 * shadowOf(...).getNextStartedActivity. Screens fill in after backend replies, so the tests poll
 * with HospitalSupport.waitFor. hospitalHome and findDoctor are the two entry points, and rows and
 * withText inspect view trees.
 */
package com.dallavan.hcn.pub.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.appointment.AppointmentSupport;
import com.dallavan.hcn.pub.activity.app.map.DepartmentDoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.DeptActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.activity.app.map.HospitalMapActivity;
import com.dallavan.hcn.pub.activity.app.map.RouteActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.AllServiceActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.ClinicGuideAcitivty;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.DoctorIntroduceActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HosDepartActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HosDepartDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalFoorActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalNavigationActivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppAccountBackend;
import standin.AppHospitalBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Find a hospital or a doctor on the service tab's 找医生, their pages (details, services, favourite and drop); the hospital's home from the booking screen (departments, experts, guides, navigation, map and route). */
@RunWith(RobolectricTestRunner.class)
public class HospitalTest {
    /**
     * A new server per test, so records saved in one test never reach another.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        RuntimeEnvironment.getApplication();
        HospitalSupport.signedIn(server);
        // The hospital object is returned by AppHospitalBackend.hospital and filled in afterwards;
        // the address, phone, latitude and longitude are what the home, page and map tests assert
        // on.
        JsonObject h = AppHospitalBackend.hospital(server, "org-1", "市第一人民医院");
        h.addProperty("address", "解放路1号");
        h.addProperty("regPhone", "0571-1234567");
        h.addProperty("description", "三级甲等综合医院");
        h.addProperty("level", "31");
        h.addProperty("latitude", 30.01);
        h.addProperty("longitude", 120.0);
        JsonArray opens = new JsonArray();
        opens.add("0101");
        h.add("serviceOpens", opens);
        // These two names only make up the three hot hospitals that rows(list) == 3 waits for.
        AppHospitalBackend.hospital(server, "org-2", "市儿童医院");
        AppHospitalBackend.hospital(server, "org-3", "省中医院");
        // Two services for org-1, matching the two service views that hospitalHome waits for by
        // default.
        service("挂号", "0101");
        service("排队", "0102");
        // Seeded in this order, so 心内科 (d-1) is the first department in the grid and list tests.
        dept("d-1", "心内科", "心血管疾病的诊治");
        dept("d-2", "骨科", "骨与关节");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Adds a service row for org-1 by setting properties on the object returned from row(server,
     * "service").
     */
    private void service(String name, String code) {
        JsonObject s = AppHospitalBackend.row(server, "service");
        s.addProperty("orgId", "org-1");
        s.addProperty("serviceName", name);
        s.addProperty("serviceCode", code);
    }

    /**
     * Adds a department row for org-1; the description is what HosDepartDetailActivity is expected
     * to show.
     */
    private void dept(String id, String name, String description) {
        JsonObject d = AppHospitalBackend.row(server, "dept");
        d.addProperty("orgId", "org-1");
        d.addProperty("deptId", id);
        d.addProperty("name", name);
        d.addProperty("description", description);
    }

    /** A doctor the hospital lists (a hospital's doctor row, the only place the doctor is kept at). */
    private void expert(String id, String name, String deptId, String level) {
        // deptId and regDeptId get the same value, so the expert test can check regDeptId d-2 on
        // the booking extra.
        JsonObject doc = AppHospitalBackend.row(server, "orgDoctor");
        doc.addProperty("orgId", "org-1");
        doc.addProperty("doctorId", id);
        doc.addProperty("name", name);
        doc.addProperty("deptId", deptId);
        doc.addProperty("regDeptId", deptId);
        doc.addProperty("levelText", level);
    }

    /** The hospital's home as the booking screen's hospital header opens it (home tile 预约挂号). */
    private HospitalMainActivity hospitalHome() throws Exception {
        // Two is the default because setUp seeds two services.
        return hospitalHome(2);
    }

    /**
     * Opens the booking screen from the 预约挂号 home tile, clicks its hospital header, checks that
     * the started intent targets HospitalMainActivity, and builds that screen. It returns only
     * once the name shows and exactly shown service views exist, so callers that seed more
     * services pass the count they expect.
     */
    private HospitalMainActivity hospitalHome(int shown) throws Exception {
        Intent tile = AppointmentSupport.homeTile("预约挂号");
        DeptInHosActivity1 booking = Robolectric.buildActivity(DeptInHosActivity1.class, tile).setup().get();
        booking.findViewById(R.id.confainer).performClick();
        Intent intent = shadowOf(booking).getNextStartedActivity();
        assertEquals(HospitalMainActivity.class.getName(), intent.getComponent().getClassName());
        HospitalMainActivity home = Robolectric.buildActivity(HospitalMainActivity.class, intent).setup().get();
        TextView name = home.findViewById(R.id.tv_hos_name);
        ViewGroup services = home.findViewById(R.id.hosOpenServiceApp);
        HospitalSupport.waitFor(() -> "市第一人民医院".equals(name.getText().toString()) && services.getChildCount() == shown);
        return home;
    }

    /** 找医生 on the service tab, after agreeing to the services' terms. */
    private FindDoctorActivity findDoctor() throws Exception {
        // tabTile gives the intent started by the 找医生 icon on the service tab; the class check
        // fails fast if another screen opens.
        Intent intent = AppointmentSupport.tabTile(R.id.rl_tab_service, R.id.iv_find_doctor);
        assertEquals(FindDoctorActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FindDoctorActivity.class, intent).setup().get();
    }

    @Test
    public void aHotHospitalOpensItsPageWhereItIsFavouritedAndDropped() throws Exception {
        FindDoctorActivity find = findDoctor();
        ListView list = find.findViewById(R.id.listView);
        // rows leaves out header and footer views, so 3 means exactly the three seeded hospitals.
        HospitalSupport.waitFor(() -> list.getAdapter() != null && rows(list) == 3);
        // getView with a null convertView builds the row straight from the adapter, with no layout
        // pass.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("市第一人民医院", ((TextView) first.findViewById(R.id.tv_hospital_name)).getText().toString());
        list.performItemClick(first, 0, 0);
        Intent opened = shadowOf(find).getNextStartedActivity();
        assertEquals(HospitalActivity.class.getName(), opened.getComponent().getClassName());

        HospitalActivity page = Robolectric.buildActivity(HospitalActivity.class, opened).setup().get();
        TextView address = page.findViewById(R.id.tv_address);
        HospitalSupport.waitFor(() -> "解放路1号".equals(address.getText().toString()));
        ListView services = page.findViewById(R.id.listView);
        // Two services on the page match the two seeded for org-1.
        HospitalSupport.waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 2);
        page.findViewById(R.id.iv_collect).performClick();
        HospitalSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The favourite record must name the signed-in user and org-1.
        JsonObject kept = (JsonObject) server.list("collect").get(0);
        assertEquals(HospitalSupport.USER_ID, kept.get("userId").getAsString());
        assertEquals("org-1", kept.get("objectId").getAsString());

        // a new visit sees the favourite; dropping it asks first
        HospitalActivity again = Robolectric.buildActivity(HospitalActivity.class, opened).setup().get();
        HospitalSupport.waitFor(() -> again.isCollected);
        again.findViewById(R.id.iv_collect).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // Confirming the dialog removes the record, so the collect list ends empty.
        HospitalSupport.waitFor(() -> server.list("collect").isEmpty());
    }

    @Test
    public void aHotDoctorOpensTheirPageWhereTheyAreFavourited() throws Exception {
        // The doctor row feeds the hot doctors pager; the expert row below gives the hospital and
        // department the doctor page shows.
        JsonObject doc = AppHospitalBackend.row(server, "doctor");
        doc.addProperty("doctorId", "doc-7");
        doc.addProperty("doctorName", "刘医生");
        doc.addProperty("fullName", "市第一人民医院");
        doc.addProperty("deptName", "心内科");
        doc.addProperty("diseaseName", "高血压,冠心病");
        expert("doc-7", "刘医生", "d-1", "主任医师");   // where the doctor practises

        FindDoctorActivity find = findDoctor();
        ViewPager pager = find.findViewById(R.id.pager_doc);
        HospitalSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        // Idling the main looper lets the pager build its pages before the text search.
        shadowOf(Looper.getMainLooper()).idle();
        View name = withText(pager, "刘医生");
        while (!name.hasOnClickListeners()) name = (View) name.getParent();
        name.performClick();
        Intent opened = shadowOf(find).getNextStartedActivity();
        assertEquals(DoctorActivity.class.getName(), opened.getComponent().getClassName());

        DoctorActivity page = Robolectric.buildActivity(DoctorActivity.class, opened).setup().get();
        TextView where = page.findViewById(R.id.tv_hospital);
        // The hospital and department names are joined with three spaces.
        HospitalSupport.waitFor(() -> "市第一人民医院   心内科".equals(where.getText().toString()));
        page.findViewById(R.id.iv_collect).performClick();
        HospitalSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject kept = (JsonObject) server.list("collect").get(0);
        assertEquals("doc-7", kept.get("objectId").getAsString());
        // A doctor favourite is stored with objectType 031 and the doctor's id.
        assertEquals("031", kept.get("objectType").getAsString());
    }

    @Test
    public void aDepartmentsDoctorOpensTheirPageAtThatHospital() throws Exception {
        expert("doc-1", "陈医生", "d-1", "主任医师");
        FindDoctorActivity find = findDoctor();
        ListView hospitals = find.findViewById(R.id.listView);
        HospitalSupport.waitFor(() -> hospitals.getAdapter() != null && rows(hospitals) == 3);
        hospitals.performItemClick(hospitals.getAdapter().getView(0, null, hospitals), 0, 0);
        // The first hot hospital (org-1) opens; waiting for its address shows that the details
        // have loaded.
        HospitalActivity page = Robolectric.buildActivity(HospitalActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
        HospitalSupport.waitFor(() -> "解放路1号".equals(((TextView) page.findViewById(R.id.tv_address)).getText().toString()));
        page.findViewById(R.id.ll_hospital_dept).performClick();   // its departments
        DepartmentDoctorActivity depts = Robolectric.buildActivity(DepartmentDoctorActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        GridView grid = depts.findViewById(R.id.grid_dept);
        HospitalSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Position 0 is 心内科 (d-1), the first department seeded.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);   // 心内科
        DeptActivity dept = Robolectric.buildActivity(DeptActivity.class, shadowOf(depts).getNextStartedActivity()).setup().get();
        ListView doctors = dept.findViewById(R.id.listView);
        // Only 陈医生 belongs to d-1, so the list holds one doctor.
        HospitalSupport.waitFor(() -> doctors.getAdapter() != null && doctors.getAdapter().getCount() == 1);
        View row = doctors.getAdapter().getView(0, null, doctors);
        assertEquals("陈医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        doctors.performItemClick(row, 0, 0);

        Intent opened = shadowOf(dept).getNextStartedActivity();
        assertEquals(DoctorActivity.class.getName(), opened.getComponent().getClassName());
        DoctorActivity doctor = Robolectric.buildActivity(DoctorActivity.class, opened).setup().get();
        TextView where = doctor.findViewById(R.id.tv_hospital);
        HospitalSupport.waitFor(() -> "市第一人民医院   心内科".equals(where.getText().toString()));
        assertEquals("陈医生", ((TextView) doctor.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void navigationOpensABuildingsFloorsAndADepartmentsFloorGuide() throws Exception {
        // The navigation record nests building, then floors, then each floor's departments.
        JsonObject building = AppHospitalBackend.row(server, "navigation");
        building.addProperty("orgId", "org-1");
        building.addProperty("abstractName", "门诊楼");
        JsonArray floors = new JsonArray();
        JsonObject floor = new JsonObject();
        floor.addProperty("floorName", "1F");
        floor.addProperty("fileId", "f-1");
        JsonArray depts = new JsonArray();
        for (String[] d : new String[][]{{"11", "挂号处"}, {"12", "药房"}}) {
            JsonObject dept = new JsonObject();
            // Department ids are stored as numbers, parsed from the string pairs.
            dept.addProperty("id", Integer.parseInt(d[0]));
            dept.addProperty("deptName", d[1]);
            depts.add(dept);
        }
        floor.add("deptList", depts);
        floors.add(floor);
        building.add("floorList", floors);

        HospitalMainActivity home = hospitalHome();
        ((ViewGroup) home.findViewById(R.id.hosItemApp)).getChildAt(3).performClick();   // 院内导航
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HospitalNavigationActivity.class.getName(), intent.getComponent().getClassName());
        HospitalNavigationActivity screen = Robolectric.buildActivity(HospitalNavigationActivity.class, intent).setup().get();
        RecyclerView buildings = screen.findViewById(R.id.recyclerview);
        HospitalSupport.waitFor(() -> buildings.getAdapter() != null && buildings.getAdapter().getItemCount() == 1);
        View group = HospitalSupport.row(buildings, 0);
        assertEquals("门诊楼", ((TextView) group.findViewById(R.id.tv_name)).getText().toString());
        // Buildings start collapsed, with the floor list hidden.
        assertEquals(View.GONE, group.findViewById(R.id.recyclerView_group).getVisibility());
        group.findViewById(R.id.groupView).performClick();   // opens the building
        // The row is fetched again after the click, so the checks read it as bound after the
        // building opens.
        group = HospitalSupport.row(buildings, 0);
        RecyclerView floorList = group.findViewById(R.id.recyclerView_group);
        assertEquals(View.VISIBLE, floorList.getVisibility());
        View floorRow = HospitalSupport.row(floorList, 0);
        assertEquals("1F", ((TextView) floorRow.findViewById(R.id.tv_item_name)).getText().toString());
        ViewGroup deptsOnFloor = floorRow.findViewById(R.id.hosInfo_layApp);
        // One view per department on the floor: 挂号处 and 药房.
        assertEquals(2, deptsOnFloor.getChildCount());
        deptsOnFloor.getChildAt(1).performClick();   // 药房
        // This start is read from the application's shadow, not the navigation activity's.
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HospitalFoorActivity.class.getName(), guide.getComponent().getClassName());

        HospitalFoorActivity floorGuide = Robolectric.buildActivity(HospitalFoorActivity.class, guide).setup().get();
        TextView floorName = floorGuide.findViewById(R.id.tv_item_name);
        HospitalSupport.waitFor(() -> "1F".equals(floorName.getText().toString()));
        assertEquals("门诊楼", ((TextView) floorGuide.findViewById(R.id.tv_name)).getText().toString());
        // The floor guide gets the building, the floor and both departments from the intent it was
        // started with.
        assertEquals(2, ((ViewGroup) floorGuide.findViewById(R.id.hosInfo_layApp)).getChildCount());
    }

    @Test
    public void theHospitalsExpertsAreListedAndOneOpensTheirBookingPage() throws Exception {
        expert("doc-1", "陈医生", "d-1", "主任医师");
        expert("doc-2", "黄医生", "d-2", "主治医师");
        HospitalMainActivity home = hospitalHome();
        ((ViewGroup) home.findViewById(R.id.hosItemApp)).getChildAt(1).performClick();   // 专家介绍
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DoctorIntroduceActivity.class.getName(), intent.getComponent().getClassName());

        DoctorIntroduceActivity experts = Robolectric.buildActivity(DoctorIntroduceActivity.class, intent).setup().get();
        RecyclerView list = experts.findViewById(R.id.recyclerview);
        // At least two rows are needed before row 1 is read.
        HospitalSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // A laid-out row is needed so that performClick reaches the row's click handler.
        View second = HospitalSupport.laidOutRow(list, 1);
        assertEquals("黄医生", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("主治医师", ((TextView) second.findViewById(R.id.professionaltitle)).getText().toString());
        second.performClick();
        // peek waits without using up the intent, which getNextStartedActivity then takes.
        HospitalSupport.waitFor(() -> shadowOf(experts).peekNextStartedActivity() != null);
        Intent booking = shadowOf(experts).getNextStartedActivity();
        assertEquals(DoctorActivity1.class.getName(), booking.getComponent().getClassName());
        // The booking intent carries the chosen expert as a serializable DeptModelVo under data,
        // with the doctor id and booking department of 黄医生.
        DeptModelVo picked = (DeptModelVo) booking.getSerializableExtra("data");
        assertEquals("doc-2", picked.doctorId);
        assertEquals("d-2", picked.regDeptId);
        DoctorActivity1 page = Robolectric.buildActivity(DoctorActivity1.class, booking).setup().get();   // no plan: the profile
        TextView name = page.findViewById(R.id.tv_name);
        HospitalSupport.waitFor(() -> "黄医生".equals(name.getText().toString()));
        assertEquals("市第一人民医院   骨科", ((TextView) page.findViewById(R.id.tv_hospital)).getText().toString());
        // No schedule is seeded, so the page shows the profile and a toast saying there are no
        // slots.
        assertEquals("暂无号源", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHospitalMapLeadsToARouteFromWhereTheUserStands() throws Exception {
        HospitalMainActivity home = hospitalHome();
        // This location is set before the map opens, and the finally block clears it so later
        // tests do not see it.
        LocationClient.setStandInLocation(new BDLocation(30.25, 120.16, "杭州市", "179"));
        try {
            home.findViewById(R.id.rl_location).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(HospitalMapActivity.class.getName(), intent.getComponent().getClassName());
            HospitalMapActivity map = Robolectric.buildActivity(HospitalMapActivity.class, intent).setup().get();
            assertEquals("解放路1号", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
            shadowOf(android.os.Looper.getMainLooper()).idle();   // the first position fix
            map.findViewById(R.id.ll_go).performClick();
            Intent route = shadowOf(map).getNextStartedActivity();
            assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
            // The city in the route intent comes from the location set above.
            assertEquals("杭州市", route.getStringExtra("city"));

            RouteActivity screen = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
            // The start label joins 我的位置, the city and the coordinates; the end label joins the
            // hospital's name and address.
            assertEquals("我的位置 杭州市 (30.25, 120.16)", ((TextView) screen.findViewById(R.id.tv_start)).getText().toString());
            assertEquals("市第一人民医院 解放路1号", ((TextView) screen.findViewById(R.id.tv_end)).getText().toString());
        } finally {
            LocationClient.setStandInLocation(null);
        }
    }

    /**
     * Counts only data rows: for example, 4 adapter items with one header and no footer give 3.
     */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void hospitalHomeShowsItsDetailsServicesAndDepartments() throws Exception {
        HospitalMainActivity home = hospitalHome();
        assertEquals("解放路1号", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("0571-1234567", ((TextView) home.findViewById(R.id.textView_yyphone)).getText().toString());

        ViewGroup grid = home.findViewById(R.id.hosItemApp);
        grid.getChildAt(0).performClick();   // 科室介绍
        Intent depts = shadowOf(home).getNextStartedActivity();
        assertEquals(HosDepartActivity.class.getName(), depts.getComponent().getClassName());

        HosDepartActivity list = Robolectric.buildActivity(HosDepartActivity.class, depts).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerview);
        // Both seeded departments must be present before the first row is read.
        HospitalSupport.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= 2);
        View row = HospitalSupport.laidOutRow(recycler, 0);
        assertEquals("心内科", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HosDepartDetailActivity.class.getName(), detail.getComponent().getClassName());

        HosDepartDetailActivity about = Robolectric.buildActivity(HosDepartDetailActivity.class, detail).setup().get();
        TextView content = about.findViewById(R.id.content);
        // The detail screen shows the description seeded for d-1.
        HospitalSupport.waitFor(() -> "心血管疾病的诊治".equals(content.getText().toString()));
    }

    @Test
    public void theGuidesOfTheHospitalOpenAsTabsThatLoadTheirPicture() throws Exception {
        // Two guides for org-1, each with its own picture file id.
        for (String[] g : new String[][]{{"g-1", "门诊流程", "f-11"}, {"g-2", "住院须知", "f-12"}}) {
            JsonObject guide = AppHospitalBackend.row(server, "guide");
            guide.addProperty("orgId", "org-1");
            guide.addProperty("id", g[0]);
            guide.addProperty("guideName", g[1]);
            guide.addProperty("guideFileId", g[2]);
        }
        HospitalMainActivity home = hospitalHome();
        ((ViewGroup) home.findViewById(R.id.hosItemApp)).getChildAt(2).performClick();   // 就诊指南
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ClinicGuideAcitivty.class.getName(), intent.getComponent().getClassName());
        ClinicGuideAcitivty guides = Robolectric.buildActivity(ClinicGuideAcitivty.class, intent).setup().get();
        TabLayout tabs = guides.findViewById(R.id.mTabLayout);
        // One tab per guide, in seeding order, so tab 1 is 住院须知.
        HospitalSupport.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("住院须知", tabs.getTabAt(1).getText().toString());
        // Proof that the first tab loads its picture: some request has the getConsultGuide method
        // header and a body naming g-1.
        HospitalSupport.waitFor(() -> server.requests().stream().anyMatch(r -> "getConsultGuide".equals(r.header("X-Service-Method"))
                && r.body.contains("g-1")));
    }

    @Test
    public void fiveServicesShowTheFirstFourAndAllFiveBehindTheLink() throws Exception {
        // Three more services bring org-1 to five.
        service("缴费", "0103");
        service("报告", "0104");
        service("住院", "0105");
        // Only four of the five service views are expected on the home page.
        HospitalMainActivity home = hospitalHome(4);
        ViewGroup services = home.findViewById(R.id.hosOpenServiceApp);
        // Child 3 is the fourth service in seeding order: 挂号, 排队, 缴费, 报告.
        assertEquals("报告", ((TextView) services.getChildAt(3).findViewById(R.id.indexText)).getText().toString());
        home.findViewById(R.id.tv_serviceAll).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AllServiceActivity.class.getName(), intent.getComponent().getClassName());
        AllServiceActivity all = Robolectric.buildActivity(AllServiceActivity.class, intent).setup().get();
        // The all-services screen lists all five.
        assertEquals(5, ((ViewGroup) all.findViewById(R.id.hosOpenServiceApp)).getChildCount());
    }

    @Test
    public void aVisitorOpensAHospitalFromTheHomeSearchAndIsAskedToLogInToFavouriteIt() throws Exception {
        ((AppApplication) RuntimeEnvironment.getApplication()).clearInfo();   // logged out
        AppAccountBackend.register(server);                                   // the home search
        JsonObject found = new JsonObject();
        // The search result record that the home search returns for the query below.
        found.addProperty("type", "04");
        found.addProperty("hospitalId", "org-1");
        found.addProperty("hospitalName", "市第一人民医院");
        server.save("resource", found);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tv_search).performClick();
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(R.id.edt_search)).setText("人民");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView results = search.findViewById(R.id.recyclerview);
        // Results load asynchronously, so the test polls until the adapter has a row.
        HospitalSupport.waitFor(() -> results.getAdapter().getItemCount() > 0);
        ((ViewGroup) HospitalSupport.row(results, 0).findViewById(R.id.layApp)).getChildAt(0).performClick();
        // The hospital home is started through the application's shadow, not the search
        // activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HospitalMainActivity.class.getName(), intent.getComponent().getClassName());
        HospitalMainActivity home = Robolectric.buildActivity(HospitalMainActivity.class, intent).setup().get();
        TextView name = home.findViewById(R.id.tv_hos_name);
        HospitalSupport.waitFor(() -> "市第一人民医院".equals(name.getText().toString()));
        home.findViewById(R.id.tv_collect).performClick();
        // Favouriting while logged out starts LoginActivity for a result instead of saving
        // anything.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * Depth-first search in pre-order: returns the first TextView whose text equals the given
     * text, or null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
