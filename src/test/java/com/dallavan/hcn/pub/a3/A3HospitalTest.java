package com.dallavan.hcn.pub.a3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.activity.app.map.HospitalMapActivity;
import com.dallavan.hcn.pub.activity.app.map.RouteActivity;
import com.dallavan.hcn.pub.activity.app.map.HotSearchActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.DoctorIntroduceActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HosDepartActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HosDepartDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalFoorActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.hospitalmain.HospitalNavigationActivity;
import com.dallavan.hcn.pub.model.app.map.HospitalDetailVo;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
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

import standin.AppA23Backend;
import standin.AppBackend;
import standin.BackendServer;

/** Jobs 1 and 2: find a hospital or a doctor, their pages (details, services, departments, experts, navigation, map and route), favourite and drop again. */
@RunWith(RobolectricTestRunner.class)
public class A3HospitalTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppA23Backend.register(server);
        RuntimeEnvironment.getApplication();
        A3Support.signedIn(server);
        JsonObject h = AppA23Backend.hospital(server, "org-1", "市第一人民医院");
        h.addProperty("address", "解放路1号");
        h.addProperty("regPhone", "0571-1234567");
        h.addProperty("description", "三级甲等综合医院");
        h.addProperty("level", "31");
        AppA23Backend.hospital(server, "org-2", "市儿童医院");
        AppA23Backend.hospital(server, "org-3", "省中医院");
        service("挂号", "0101");
        service("排队", "0102");
        dept("d-1", "心内科", "心血管疾病的诊治");
        dept("d-2", "骨科", "骨与关节");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void service(String name, String code) {
        JsonObject s = AppA23Backend.row(server, "service");
        s.addProperty("orgId", "org-1");
        s.addProperty("serviceName", name);
        s.addProperty("serviceCode", code);
    }

    private void dept(String id, String name, String description) {
        JsonObject d = AppA23Backend.row(server, "dept");
        d.addProperty("orgId", "org-1");
        d.addProperty("deptId", id);
        d.addProperty("name", name);
        d.addProperty("description", description);
    }

    private HospitalMainActivity hospitalHome() throws Exception {
        HotHospitalVo vo = new HotHospitalVo();
        vo.orgId = "org-1";
        vo.fullName = "市第一人民医院";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalMainActivity.class);
        intent.putExtra("vo", vo);
        HospitalMainActivity home = Robolectric.buildActivity(HospitalMainActivity.class, intent).setup().get();
        TextView name = home.findViewById(R.id.tv_hos_name);
        ViewGroup services = home.findViewById(R.id.hosOpenServiceApp);
        A3Support.waitFor(() -> "市第一人民医院".equals(name.getText().toString()) && services.getChildCount() == 2);
        return home;
    }

    @Test
    public void searchingAHospitalOpensItAndItCanBeFavouritedAndDropped() throws Exception {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), HotSearchActivity.class);
        search.putExtra("type", 2);   // as the hot-hospital list opens it
        HotSearchActivity screen = Robolectric.buildActivity(HotSearchActivity.class, search).setup().get();
        EditText key = screen.findViewById(R.id.et_search);
        key.setText("儿童");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = screen.findViewById(R.id.waterDropListView);
        A3Support.waitFor(() -> list.getAdapter() != null && rows(list) == 1);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("市儿童医院", ((TextView) first.findViewById(R.id.tv_hospital_name)).getText().toString());
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(HospitalActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("org-2", ((HotHospitalVo) opened.getSerializableExtra("vo")).orgId);

        HospitalMainActivity home = hospitalHome();
        home.findViewById(R.id.tv_collect).performClick();
        A3Support.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject kept = AppA23Backend.rows(server, "collect").get(0);
        assertEquals(A3Support.USER_ID, kept.get("userId").getAsString());
        assertEquals("org-1", kept.get("objectId").getAsString());

        // a new visit sees the favourite; dropping it asks first
        HospitalMainActivity again = hospitalHome();
        again.findViewById(R.id.tv_collect).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        A3Support.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppA23Backend.rows(server, "collect").isEmpty());
    }

    @Test
    public void searchingADoctorOpensTheirPageWhereTheyAreFavourited() throws Exception {
        JsonObject doc = AppA23Backend.row(server, "doctor");
        doc.addProperty("doctorId", "doc-7");
        doc.addProperty("doctorName", "刘医生");
        doc.addProperty("fullName", "市第一人民医院");
        doc.addProperty("deptName", "心内科");
        doc.addProperty("diseaseName", "高血压,冠心病");
        JsonArray places = new JsonArray();
        JsonObject place = new JsonObject();
        place.addProperty("doctorId", "doc-7");
        place.addProperty("orgId", "org-1");
        place.addProperty("fullName", "市第一人民医院");
        place.addProperty("deptName", "心内科");
        places.add(place);
        doc.add("doctorOrg", places);

        Intent search = new Intent(RuntimeEnvironment.getApplication(), HotSearchActivity.class);
        search.putExtra("type", 1);   // as the hot-doctor list opens it
        HotSearchActivity screen = Robolectric.buildActivity(HotSearchActivity.class, search).setup().get();
        EditText key = screen.findViewById(R.id.et_search);
        key.setText("刘");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = screen.findViewById(R.id.waterDropListView);
        A3Support.waitFor(() -> list.getAdapter() != null && rows(list) == 1);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("刘医生", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorActivity.class.getName(), opened.getComponent().getClassName());

        DoctorActivity page = Robolectric.buildActivity(DoctorActivity.class, opened).setup().get();
        TextView where = page.findViewById(R.id.tv_hospital);
        A3Support.waitFor(() -> "市第一人民医院   心内科".equals(where.getText().toString()));
        page.findViewById(R.id.iv_collect).performClick();
        A3Support.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject kept = AppA23Backend.rows(server, "collect").get(0);
        assertEquals("doc-7", kept.get("objectId").getAsString());
        assertEquals("031", kept.get("objectType").getAsString());
    }

    @Test
    public void navigationOpensABuildingsFloorsAndADepartmentsFloorGuide() throws Exception {
        JsonObject building = AppA23Backend.row(server, "navigation");
        building.addProperty("orgId", "org-1");
        building.addProperty("abstractName", "门诊楼");
        JsonArray floors = new JsonArray();
        JsonObject floor = new JsonObject();
        floor.addProperty("floorName", "1F");
        floor.addProperty("fileId", "f-1");
        JsonArray depts = new JsonArray();
        for (String[] d : new String[][]{{"11", "挂号处"}, {"12", "药房"}}) {
            JsonObject dept = new JsonObject();
            dept.addProperty("id", Integer.parseInt(d[0]));
            dept.addProperty("deptName", d[1]);
            depts.add(dept);
        }
        floor.add("deptList", depts);
        floors.add(floor);
        building.add("floorList", floors);

        HotHospitalVo vo = new HotHospitalVo();
        vo.orgId = "org-1";
        vo.fullName = "市第一人民医院";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalNavigationActivity.class).putExtra("vo", vo);
        HospitalNavigationActivity screen = Robolectric.buildActivity(HospitalNavigationActivity.class, intent).setup().get();
        RecyclerView buildings = screen.findViewById(R.id.recyclerview);
        A3Support.waitFor(() -> buildings.getAdapter() != null && buildings.getAdapter().getItemCount() == 1);
        View group = A3Support.row(buildings, 0);
        assertEquals("门诊楼", ((TextView) group.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, group.findViewById(R.id.recyclerView_group).getVisibility());
        group.findViewById(R.id.groupView).performClick();   // opens the building
        group = A3Support.row(buildings, 0);
        RecyclerView floorList = group.findViewById(R.id.recyclerView_group);
        assertEquals(View.VISIBLE, floorList.getVisibility());
        View floorRow = A3Support.row(floorList, 0);
        assertEquals("1F", ((TextView) floorRow.findViewById(R.id.tv_item_name)).getText().toString());
        ViewGroup deptsOnFloor = floorRow.findViewById(R.id.hosInfo_layApp);
        assertEquals(2, deptsOnFloor.getChildCount());
        deptsOnFloor.getChildAt(1).performClick();   // 药房
        Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HospitalFoorActivity.class.getName(), guide.getComponent().getClassName());

        HospitalFoorActivity floorGuide = Robolectric.buildActivity(HospitalFoorActivity.class, guide).setup().get();
        TextView floorName = floorGuide.findViewById(R.id.tv_item_name);
        A3Support.waitFor(() -> "1F".equals(floorName.getText().toString()));
        assertEquals("门诊楼", ((TextView) floorGuide.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(2, ((ViewGroup) floorGuide.findViewById(R.id.hosInfo_layApp)).getChildCount());
    }

    @Test
    public void theHospitalsExpertsAreListedAndOneOpensTheirBookingPage() throws Exception {
        for (String[] d : new String[][]{{"doc-1", "陈医生", "d-1", "主任医师"}, {"doc-2", "黄医生", "d-2", "主治医师"}}) {
            JsonObject doc = AppA23Backend.row(server, "orgDoctor");
            doc.addProperty("orgId", "org-1");
            doc.addProperty("doctorId", d[0]);
            doc.addProperty("name", d[1]);
            doc.addProperty("deptId", d[2]);
            doc.addProperty("regDeptId", d[2]);
            doc.addProperty("levelText", d[3]);
        }
        HospitalMainActivity home = hospitalHome();
        ((ViewGroup) home.findViewById(R.id.hosItemApp)).getChildAt(1).performClick();   // 专家介绍
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DoctorIntroduceActivity.class.getName(), intent.getComponent().getClassName());

        DoctorIntroduceActivity experts = Robolectric.buildActivity(DoctorIntroduceActivity.class, intent).setup().get();
        RecyclerView list = experts.findViewById(R.id.recyclerview);
        A3Support.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        View second = A3Support.laidOutRow(list, 1);
        assertEquals("黄医生", ((TextView) second.findViewById(R.id.name)).getText().toString());
        assertEquals("主治医师", ((TextView) second.findViewById(R.id.professionaltitle)).getText().toString());
        second.performClick();
        A3Support.waitFor(() -> shadowOf(experts).peekNextStartedActivity() != null);
        Intent booking = shadowOf(experts).getNextStartedActivity();
        assertEquals(DoctorActivity1.class.getName(), booking.getComponent().getClassName());
        DeptModelVo picked = (DeptModelVo) booking.getSerializableExtra("data");
        assertEquals("doc-2", picked.doctorId);
        assertEquals("d-2", picked.regDeptId);
    }

    @Test
    public void theHospitalMapLeadsToARouteFromWhereTheUserStands() throws Exception {
        LocationClient.setStandInLocation(new BDLocation(30.25, 120.16, "杭州市", "179"));
        try {
            HospitalDetailVo vo = new HospitalDetailVo();
            vo.orgId = "org-1";
            vo.fullName = "市第一人民医院";
            vo.address = "解放路1号";
            vo.latitude = "30.26";
            vo.longitude = "120.17";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalMapActivity.class).putExtra("vo", vo);
            HospitalMapActivity map = Robolectric.buildActivity(HospitalMapActivity.class, intent).setup().get();
            assertEquals("解放路1号", ((TextView) map.findViewById(R.id.tv_address)).getText().toString());
            shadowOf(android.os.Looper.getMainLooper()).idle();   // the first position fix
            map.findViewById(R.id.ll_go).performClick();
            Intent route = shadowOf(map).getNextStartedActivity();
            assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
            assertEquals("杭州市", route.getStringExtra("city"));

            RouteActivity screen = Robolectric.buildActivity(RouteActivity.class, route).setup().get();
            assertEquals("我的位置 杭州市 (30.25, 120.16)", ((TextView) screen.findViewById(R.id.tv_start)).getText().toString());
            assertEquals("市第一人民医院 解放路1号", ((TextView) screen.findViewById(R.id.tv_end)).getText().toString());
        } finally {
            LocationClient.setStandInLocation(null);
        }
    }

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
        A3Support.waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() >= 2);
        View row = A3Support.laidOutRow(recycler, 0);
        assertEquals("心内科", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HosDepartDetailActivity.class.getName(), detail.getComponent().getClassName());

        HosDepartDetailActivity about = Robolectric.buildActivity(HosDepartDetailActivity.class, detail).setup().get();
        TextView content = about.findViewById(R.id.content);
        A3Support.waitFor(() -> "心血管疾病的诊治".equals(content.getText().toString()));
    }
}
