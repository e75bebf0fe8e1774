/*
 * Drives the app's queue screens under Robolectric against an in-process backend. setUp starts the
 * server, registers the hospital handlers, signs in, grants location and fixes the device
 * position, then seeds two hospitals, several queue rows and one family member. queueScreen walks
 * from the find-doctor tab through a hospital's page into QueueMainActivity, and listOfPage pulls
 * the RecyclerView out of one pager page. Each test adds its own rows before building a screen,
 * because the screens load during setup(), and then asserts on rendered rows or on requests the
 * server recorded. tearDown clears the fixed position and stops the server so no test sees
 * another's data.
 */
package com.dallavan.hcn.pub.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.app.queue.QueueOfHosActivity;
import com.dallavan.hcn.pub.appointment.AppointmentSupport;
import com.dallavan.hcn.pub.activity.app.map.FindDoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.HospitalActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity1;
import com.dallavan.hcn.pub.activity.home.activity.queue.newwebactivity;
import com.dallavan.hcn.pub.activity.home.activity.search.HomeSearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppAccountBackend;
import standin.AppHospitalBackend;
import standin.AppBackend;
import standin.BackendServer;

/** The queue screen (a hospital page's 排队叫号): my family's queues and the hospital's queues by department; the older queue screen (home tile 候诊排队); the queue banner's screen and its choice of hospital. */
@RunWith(RobolectricTestRunner.class)
public class QueueTest {
    /**
     * Replaced in every setUp and stopped in tearDown; the helpers and tests all write their rows
     * into this one backend.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Started and registered before any activity is built, since the screens request their
        // data as soon as setup() runs.
        server = BackendServer.start();
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        android.app.Application app = RuntimeEnvironment.getApplication();
        HospitalSupport.signedIn(server);
        // Permissions granted and the GPS provider enabled so the location lookup the screens
        // start is not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Puts the device at latitude 30.0, longitude 120.0; every hospital below is placed
        // relative to this point.
        LocationClient.setStandInLocation(new BDLocation(30.0, 120.0, "杭州市", "179"));

        // This hospital lies 0.2 degrees of latitude north (about 22 km), the next only 0.01
        // (about 1.1 km), so the screen's nearest pick is the second; both list the same service
        // code the queue service row carries.
        JsonObject far = AppHospitalBackend.hospital(server, "org-far", "城西医院");
        far.addProperty("latitude", "30.2");
        far.addProperty("longitude", "120.0");
        far.add("serviceOpens", codes("0102"));
        JsonObject near = AppHospitalBackend.hospital(server, "org-q", "城东医院");
        near.addProperty("latitude", "30.01");
        near.addProperty("longitude", "120.0");
        near.add("serviceOpens", codes("0102"));
        // The user's own queue: serial 12, current 8, three ahead, the values the first test reads
        // back.
        queue("王五", "内科", "12", "8", "3");
        // The frontNumber is empty, which the first test expects to render as 0.
        JsonObject sons = queue("王小五", "儿科", "5", "2", "");   // the hospital knows him by his mpiId
        // With the name removed, this row can only be tied to the family member saved below
        // through the shared mpiId.
        sons.remove("patientName");
        sons.addProperty("mpiId", "mpi-son");
        // The first test scans every row of the user's list to check this patient never appears.
        queue("李四", "外科", "9", "2", "6");          // another patient: not in my queue
        // The orgId set by queue() is overwritten afterwards, moving this row to the far hospital;
        // the first test's count of one visit depends on it being left out.
        queue("王五", "眼科", "3", "1", "1").addProperty("orgId", "org-far");   // at another hospital
        // The only service row for this hospital, which is why queueScreen waits for exactly one
        // service.
        service("org-q", "排队叫号", "0102");
        // Family member saved with the same mpiId as the nameless queue row, so the screen can
        // show that queue under this name.
        JsonObject son = new JsonObject();
        son.addProperty("personName", "王小五");
        son.addProperty("mpiId", "mpi-son");
        server.save("family", son);
    }

    @After
    public void tearDown() {
        // Cleared so a later test starts without this position set.
        LocationClient.setStandInLocation(null);
        server.stop();
    }

    /**
     * Packs the given codes into a JSON array; no arguments yield an empty array.
     */
    private static JsonArray codes(String... codes) {
        JsonArray a = new JsonArray();
        for (String c : codes) a.add(c);
        return a;
    }

    /**
     * Returns nothing: the fields reach the backend only through the object row() handed back,
     * which the server keeps.
     */
    private void service(String orgId, String name, String code) {
        JsonObject s = AppHospitalBackend.row(server, "service");
        s.addProperty("orgId", orgId);
        s.addProperty("serviceName", name);
        s.addProperty("serviceCode", code);
    }

    /**
     * Every row defaults to the near hospital with the same doctor and location; the object is
     * returned so callers can change fields afterwards, as setUp does for orgId, patientName and
     * mpiId.
     */
    private JsonObject queue(String patient, String dept, String mine, String current, String front) {
        JsonObject q = AppHospitalBackend.row(server, "queue");
        q.addProperty("orgId", "org-q");
        q.addProperty("patientName", patient);
        q.addProperty("departmentName", dept);
        q.addProperty("doctorName", "张医生");
        q.addProperty("departmentLocation", "门诊二楼");
        q.addProperty("serialNumber", mine);
        q.addProperty("currentNumber", current);
        q.addProperty("frontNumber", front);
        return q;
    }

    /** The queue screen as the hospital's page (服务 → 找医生 → 城东医院) opens it from its 排队叫号. */
    private QueueMainActivity queueScreen() throws Exception {
        FindDoctorActivity find = Robolectric.buildActivity(FindDoctorActivity.class, AppointmentSupport.tabTile(R.id.rl_tab_service, R.id.iv_find_doctor)).setup().get();
        ListView hospitals = find.findViewById(R.id.listView);
        // The hospital list loads asynchronously, so this polls until both seeded hospitals are
        // present.
        HospitalSupport.waitFor(() -> hospitals.getAdapter() != null && hospitals.getAdapter().getCount() >= 2);
        View east = hospitals.getAdapter().getView(1, null, hospitals);
        // Checked before clicking so a change in list order fails here instead of opening the
        // wrong hospital's page.
        assertEquals("城东医院", ((TextView) east.findViewById(R.id.tv_hospital_name)).getText().toString());
        hospitals.performItemClick(east, 1, 1);
        // Built from the intent the click started, so the hospital page receives whatever extras
        // identify the chosen hospital.
        HospitalActivity page = Robolectric.buildActivity(HospitalActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
        ListView services = page.findViewById(R.id.listView);
        HospitalSupport.waitFor(() -> services.getAdapter() != null && services.getAdapter().getCount() == 1);
        // Clicking the single service opens the queue screen, checked by class name before it is
        // built.
        services.performItemClick(services.getAdapter().getView(0, null, services), 0, 0);   // 排队叫号
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(QueueMainActivity.class.getName(), opened.getComponent().getClassName());
        QueueMainActivity screen = Robolectric.buildActivity(QueueMainActivity.class, opened).setup().get();
        TextView hospital = screen.findViewById(R.id.tv_hospital_name);
        // With the device 1.1 km from this hospital and 22 km from the other, the screen must
        // settle on it; the wait covers the asynchronous location and list load.
        HospitalSupport.waitFor(() -> "城东医院".equals(hospital.getText().toString()));  // the nearest
        return screen;
    }

    /**
     * getItem returns the fragment for that page, but its getView() is null until the pager has
     * created it, so tests select page 1 before asking for its list.
     */
    private static RecyclerView listOfPage(QueueMainActivity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.mViewPager);
        View root = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return root.findViewById(R.id.recyclerview);
    }

    @Test
    public void myQueueShowsEachFamilyMembersNumberAndThoseAhead() throws Exception {
        QueueMainActivity screen = queueScreen();
        RecyclerView mine = listOfPage(screen, 0);
        // At least two rows are expected: the user and the son.
        HospitalSupport.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() >= 2);
        for (int i = 0; i < mine.getAdapter().getItemCount(); i++) {
            View r = HospitalSupport.row(mine, i);
            TextView name = r.findViewById(R.id.tv_name);
            // A row may lack tv_name, so a null view passes; only a visible name must not contain
            // the other patient.
            assertTrue(name == null || !name.getText().toString().contains("李四"));   // another patient's queue
        }

        View first = HospitalSupport.row(mine, 0);
        assertEquals("就诊人 王五", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        ViewGroup visits = first.findViewById(R.id.layApp);
        // Exactly one visit, because the user's eye-clinic row belongs to the far hospital.
        assertEquals(1, visits.getChildCount());
        View visit = visits.getChildAt(0);
        assertEquals("科室  内科(张医生)", ((TextView) visit.findViewById(R.id.tv_depart)).getText().toString());
        // serialNumber, currentNumber and frontNumber from setUp land in these three fields
        // unchanged.
        assertEquals("12", ((TextView) visit.findViewById(R.id.tv_my_num)).getText().toString());
        assertEquals("8", ((TextView) visit.findViewById(R.id.tv_current_num)).getText().toString());
        assertEquals("3", ((TextView) visit.findViewById(R.id.tv_wait_num)).getText().toString());

        // her son, whom the hospital knows by his mpiId; nobody ahead reported: the number ahead reads 0
        View second = HospitalSupport.row(mine, 1);
        assertEquals("就诊人 王小五", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        View child = ((ViewGroup) second.findViewById(R.id.layApp)).getChildAt(0);
        assertEquals("0", ((TextView) child.findViewById(R.id.tv_wait_num)).getText().toString());
    }

    @Test
    public void allQueuesListTheHospitalsDepartmentsWithTheirQueues() throws Exception {
        // One department with two queues that differ only in name and doctor type.
        JsonObject dept = AppHospitalBackend.row(server, "deptQueue");
        dept.addProperty("orgId", "org-q");
        dept.addProperty("departmentName", "内科");
        JsonArray queues = new JsonArray();
        JsonObject expert = new JsonObject();
        expert.addProperty("queueName", "内科专家门诊");
        expert.addProperty("doctorType", "1");
        expert.addProperty("remainingNumber", "20");
        expert.addProperty("currentNumber", "7");
        expert.addProperty("waitingNumber", "4");
        queues.add(expert);
        // A deep copy is needed; adding the same object twice and editing it would change the
        // first queue too.
        JsonObject normal = expert.deepCopy();
        normal.addProperty("queueName", "内科普通门诊");
        normal.addProperty("doctorType", "0");
        queues.add(normal);
        dept.add("listQueues", queues);

        QueueMainActivity screen = queueScreen();
        ((ViewPager) screen.findViewById(R.id.mViewPager)).setCurrentItem(1);
        RecyclerView all = listOfPage(screen, 1);
        // the list ends with the load-more footer: one department and the footer
        HospitalSupport.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() >= 2);
        View row = HospitalSupport.row(all, 0);
        assertEquals("内科", ((TextView) row.findViewById(R.id.tv_depart_name)).getText().toString());
        ViewGroup lines = row.findViewById(R.id.layApp);
        assertEquals(2, lines.getChildCount());
        // doctorType 1 is labelled 专家, while type 0 hides the label entirely.
        assertEquals("专家", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.GONE, lines.getChildAt(1).findViewById(R.id.tv_type).getVisibility());
        // The waitingNumber of 4 copied from the expert queue appears on the second line.
        assertEquals("4", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_wait_num)).getText().toString());
    }

    @Test
    public void aDepartmentWithNoQueuesShowsNoneOfTheRowItReuses() throws Exception {
        // The first department has one queue; the second carries no listQueues at all.
        JsonObject inner = AppHospitalBackend.row(server, "deptQueue");
        inner.addProperty("orgId", "org-q");
        inner.addProperty("departmentName", "内科");
        inner.add("listQueues", com.google.gson.JsonParser.parseString("[{\"queueName\":\"内科普通门诊\",\"doctorType\":\"0\"}]"));
        JsonObject surgery = AppHospitalBackend.row(server, "deptQueue");
        surgery.addProperty("orgId", "org-q");
        surgery.addProperty("departmentName", "外科");

        QueueMainActivity screen = queueScreen();
        ((ViewPager) screen.findViewById(R.id.mViewPager)).setCurrentItem(1);
        RecyclerView all = listOfPage(screen, 1);
        // Three items: two departments plus the load-more footer.
        HospitalSupport.waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() >= 3);
        // One holder is bound to two positions to mimic recycling; after the first bind it holds
        // one queue line, and rebinding must clear it or that line would remain under the
        // department with none.
        RecyclerView.ViewHolder holder = all.getAdapter().createViewHolder(all, all.getAdapter().getItemViewType(0));
        all.getAdapter().bindViewHolder(holder, 0);
        assertEquals(1, ((ViewGroup) holder.itemView.findViewById(R.id.layApp)).getChildCount());
        all.getAdapter().bindViewHolder(holder, 1);   // the row scrolled off is reused for 外科
        assertEquals("外科", ((TextView) holder.itemView.findViewById(R.id.tv_depart_name)).getText().toString());
        assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.layApp)).getChildCount());
    }
    @Test
    public void theHomeSearchSendsTheLocationTheQueueScreenFound() throws Exception {
        // Moves the device to 30.004, 120.006 so coordinates found in the search request can only
        // come from this fix, not the setUp position.
        LocationClient.setStandInLocation(new BDLocation(30.004, 120.006, "杭州市", "179"));
        // The near hospital is still under 1 km away here, so queueScreen's nearest check still
        // holds.
        queueScreen();   // finds the user's location and keeps it
        // Registered only now because the home tab and its search need the account handlers.
        AppAccountBackend.register(server);   // the home search
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.tv_search).performClick();
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) search.findViewById(R.id.edt_search)).setText("医院");
        search.findViewById(R.id.tv_search).performClick();
        // Requests are told apart by their X-Service-Method header; the first one for the search
        // is the one whose body is inspected.
        HospitalSupport.waitFor(() -> server.requests().stream().anyMatch(r -> "searchTypeResource".equals(r.header("X-Service-Method"))));
        String sent = server.requests().stream().filter(r -> "searchTypeResource".equals(r.header("X-Service-Method"))).findFirst().get().body;
        // The body is passed as the failure message; matching quoted values means the coordinates
        // must be sent as JSON strings.
        assertTrue(sent, sent.contains("\"latitude\":\"30.004\"") && sent.contains("\"longitude\":\"120.006\""));
    }

    @Test
    public void theQueueBannersHospitalChoiceListsTheHospitalsThatRunQueuesOnly() throws Exception {
        // About 110 m from the device, this becomes the nearest of three; it runs the queue
        // service but holds no queue rows, so the queue screen opens on it empty.
        JsonObject south = AppHospitalBackend.hospital(server, "org-s", "城南医院");   // the nearest, no queue of mine there
        south.addProperty("latitude", "30.001");
        south.addProperty("longitude", "120.0");
        south.add("serviceOpens", codes("0102"));
        service("org-s", "排队叫号", "0102");
        AppAccountBackend.register(server);
        // The banner saved under this key carries link fields that send its click to
        // QueueOfHosActivity, as the intent built below shows.
        JsonObject banner = new JsonObject();
        banner.addProperty("id", 6);
        banner.addProperty("linkType", "02");
        banner.addProperty("linkAddress", "queueCall");
        server.save("banner:0102", banner);

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager banners = main.findViewById(R.id.vp_banner);
        // The banner is bound asynchronously, so the click waits until a listener is attached.
        HospitalSupport.waitFor(() -> banners.getChildCount() > 0 && banners.getChildAt(0).findViewById(R.id.iv_banner).hasOnClickListeners());
        banners.getChildAt(0).findViewById(R.id.iv_banner).performClick();
        QueueOfHosActivity queue = Robolectric.buildActivity(QueueOfHosActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The empty-state button appears because the hospital chosen, the southern one, has no
        // queue rows for the user.
        HospitalSupport.waitFor(() -> queue.findViewById(R.id.btn_empty) != null && queue.findViewById(R.id.btn_empty).isShown());
        queue.findViewById(R.id.btn_empty).performClick();   // 该医院暂无您的排队取号信息: choose another hospital
        // Started for result, so the picked hospital is returned to the queue screen.
        PMSelectHospitalActivity choice = Robolectric.buildActivity(PMSelectHospitalActivity.class, shadowOf(queue).getNextStartedActivityForResult().intent).setup().get();
        ListView hospitals = choice.findViewById(R.id.lv_listview);
        HospitalSupport.waitFor(() -> hospitals.getAdapter() != null);
        assertEquals(3, hospitals.getAdapter().getCount());   // none runs sign-in (0107): the queue hospitals all the same
        // First entry is the nearest hospital, the southern one added by this test.
        assertEquals("城南医院", ((TextView) hospitals.getAdapter().getView(0, null, hospitals).findViewById(R.id.tv_hospital)).getText().toString());
    }

    @Test
    public void theOlderQueueScreenListsTheUsersQueuesAndOpensTheirDetail() throws Exception {
        // Row for the older queue table, tied to the user through the same ID_NO the helper class
        // holds.
        JsonObject q = AppHospitalBackend.row(server, "pdjh");
        q.addProperty("idCard", HospitalSupport.ID_NO);
        q.addProperty("patientName", "王五");
        q.addProperty("deptName", "眼");
        q.addProperty("roomNo", "3诊室");
        q.addProperty("detailURl", "http://queue.example/detail?no=12");

        Intent tile = AppointmentSupport.homeTile("候诊排队");
        // Resolves the home tile's intent and checks it targets the older screen before building
        // it.
        assertEquals(QueueMainActivity1.class.getName(), tile.getComponent().getClassName());
        QueueMainActivity1 screen = Robolectric.buildActivity(QueueMainActivity1.class, tile).setup().get();
        ListView list = screen.findViewById(R.id.waterDropListView);
        // The list has header views, so data rows start at getHeaderViewsCount(); the wait needs
        // at least one row past them.
        HospitalSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // deptName 眼 is shown with 科室 appended and the room in parentheses.
        assertEquals("眼科室 (3诊室)", ((TextView) row.findViewById(R.id.tv_community)).getText().toString());
        list.performItemClick(row, list.getHeaderViewsCount(), 0);
        // The detail opens for result, with the row's detailURl passed unchanged as the url extra.
        Intent detail = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(newwebactivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://queue.example/detail?no=12", detail.getStringExtra("url"));
    }
}
