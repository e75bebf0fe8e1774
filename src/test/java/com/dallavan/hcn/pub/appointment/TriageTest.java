/*
 * Walks the booking screens end to end against a local backend. The tests fill the backend's
 * tables with JSON rows, build each screen with Robolectric from the Intent the previous screen
 * started, and poll with AppointmentSupport.waitFor until network-loaded data has reached the
 * lists. setUp seeds two hospitals for one standard department, and two doctor plans at the first
 * hospital, one with numbers left and one without. bookable adds what a booking needs on top of
 * that. There is no real back stack: each next screen is taken from the started-activity queue and
 * built fresh, so the order of getNextStartedActivity calls matters.
 */
package com.dallavan.hcn.pub.appointment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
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
import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseDocActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.NewAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity2;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentLaunchAct;
import com.dallavan.hcn.pub.activity.app.smart.ChooseResidentAct;
import com.dallavan.hcn.pub.activity.app.smart.HalfDoctorH5Ac5;
import com.dallavan.hcn.pub.activity.app.smart.ZndzActivity;
import com.dallavan.hcn.pub.activity.app.smart.ZndzAppointChooseDoctorActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.fragment.appoint.NewFragmentHistoryAppointV2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AppHospitalBackend;
import standin.AppRecordsBackend;
import standin.AppBackend;
import standin.BackendServer;

/**
 * Smart triage to a hospital's department and its doctors (ZndzActivity), a number booked from there for
 * the user and a family member; the H5 health-check booking (MedicalAppointmentAct).
 */
@RunWith(RobolectricTestRunner.class)
public class TriageTest {
    /**
     * A new server for each test, stopped in tearDown.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // All three handler sets are registered before sign-in and before any screen is built.
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        AppRecordsBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        AppointmentSupport.signedIn(server);
        // Location permission, an enabled GPS provider and a fixed location are set before any
        // screen asks for the user's position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.setStandInLocation(new BDLocation(30.0, 120.0, "杭州市", "179"));

        // Both hospitals carry the stardardDeptId the triage screen is opened with, so both are
        // listed.
        triage("org-1", "市第一医院", "d-11", "心血管内科");
        triage("org-2", "市第二医院", "d-21", "心内科门诊");
        // Two plans sit under org-1's department d-11 and none under org-2, so the doctor list for
        // d-11 has exactly two rows.
        plan("org-1", "d-11", "刘医生", "W7");
        plan("org-1", "d-11", "陈医生", "W8");
        // 3 numbers left on one slot and 0 on the other. The list shows these as 有号 and 约满.
        slot("W7", 3);
        slot("W8", 0);
    }

    @After
    public void tearDown() {
        // Cleared because the location is set through a static call and would outlive this test.
        LocationClient.setStandInLocation(null);
        server.stop();
    }

    private void triage(String orgId, String name, String deptId, String deptName) {
        // Each call adds one hospital row with exactly one department under deptBeans.
        JsonObject org = AppHospitalBackend.row(server, "triage");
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
        // A plan ties one doctor to one hospital department. Its workIds point to slot rows with
        // the same workId.
        JsonObject p = AppHospitalBackend.row(server, "plan");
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
        JsonObject s = AppHospitalBackend.row(server, "slot");
        s.addProperty("workId", workId);
        s.addProperty("leftNumber", left);
    }

    /** From the triage result (as the triage page opens it), the first hospital's department: its doctors. */
    private ListView triageDoctors() throws Exception {
        // as the triage page's "ksCodeForSend" opens it (NewWebviewActivity.showZndzView)
        Intent intent = new Intent(app, ZndzActivity.class).putExtra("id", "std-xn");
        ZndzActivity screen = Robolectric.buildActivity(ZndzActivity.class, intent).setup().get();
        RecyclerView orgs = screen.findViewById(R.id.recyclerView_service);
        // Waits for the hospital list to load with both seeded hospitals.
        AppointmentSupport.waitFor(() -> orgs.getAdapter() != null && orgs.getAdapter().getItemCount() == 2);

        View first = AppointmentSupport.row(orgs, 0);  // the first hospital comes open
        assertEquals("市第一医院", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        ViewGroup depts = first.findViewById(R.id.layitem);
        // Only the first hospital's departments are shown. The next line checks that the second
        // row stays collapsed.
        assertEquals(View.VISIBLE, depts.getVisibility());
        assertEquals(View.GONE, AppointmentSupport.row(orgs, 1).findViewById(R.id.layitem).getVisibility());
        // Clicking the department starts the doctor list, passing its regDeptId.
        depts.getChildAt(0).performClick();
        Intent doctors = shadowOf(app).getNextStartedActivity();
        assertEquals(ZndzAppointChooseDoctorActivity.class.getName(), doctors.getComponent().getClassName());
        assertEquals("d-11", doctors.getStringExtra("regDeptId"));

        ZndzAppointChooseDoctorActivity list = Robolectric.buildActivity(ZndzAppointChooseDoctorActivity.class, doctors).setup().get();
        ListView rows = list.findViewById(R.id.waterDropListView);
        // Counts data rows only, leaving out the ListView's header and footer views.
        AppointmentSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount()
                - rows.getFooterViewsCount() == 2);
        return rows;
    }

    @Test
    public void triageListsTheHospitalsForTheDepartmentAndOpensItsDoctors() throws Exception {
        ListView rows = triageDoctors();
        // Adapter positions include header views, so data row n sits at getHeaderViewsCount() + n.
        View liu = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        View chen = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals("刘医生", ((TextView) liu.findViewById(R.id.name)).getText().toString());
        // the plan's availability: numbers left on its slot, or none
        assertEquals("有号", ((TextView) liu.findViewById(R.id.availablenum)).getText().toString());
        // The second doctor's slot was seeded with 0 numbers left.
        assertEquals("约满", ((TextView) chen.findViewById(R.id.availablenum)).getText().toString());
    }

    /** Tomorrow morning's number 5 of 刘医生 at 市第一医院 (paid at the hospital), the patients' records there. */
    private void bookable() {
        JsonObject hospital = AppHospitalBackend.hospital(server, "org-1", "市第一医院");
        hospital.addProperty("payType", "2");
        JsonObject screening = new JsonObject();   // no questionnaire before booking
        server.save("property", screening);
        screening.addProperty("orgId", "org-1");
        screening.addProperty("serviceCode", "0101");
        screening.addProperty("propertyCode", "010103");
        screening.addProperty("propertyData", "0");
        // Extends the first seeded plan and slot, the first doctor's, with the names, times,
        // number and fee the booking screens show.
        JsonObject plan = AppHospitalBackend.rows(server, "plan").get(0);
        plan.addProperty("regDeptName", "心血管内科");
        plan.addProperty("name", "刘医生");
        JsonObject slot = AppHospitalBackend.rows(server, "slot").get(0);
        slot.addProperty("planTime", "1");
        slot.addProperty("serialNumber", "5");
        // day(1) is used for both times, so the slot lies on the day after the test runs.
        slot.addProperty("beginTime", AppHospitalBackend.day(1) + " 08:00:00");
        slot.addProperty("endTime", AppHospitalBackend.day(1) + " 08:30:00");
        slot.addProperty("regFee", 12.0);
        // One tab for the appointment-history screen, labelled 全部.
        JsonObject tab = AppHospitalBackend.row(server, "regType");
        tab.addProperty("status", "01");
        tab.addProperty("text", "全部");
        // The signed-in user (MPI_ID) comes first and a family member second. This order is the
        // row order the choosers and the later assertions use.
        for (String[] p : new String[][]{{AppointmentSupport.MPI_ID, "赵六", "330102199001011234", "1"},
                {"mpi-mum", "李华", "330106196001013333", "2"}}) {
            JsonObject m = new JsonObject();
            m.addProperty("mpiId", p[0]);
            m.addProperty("personName", p[1]);
            m.addProperty("sex", p[3]);
            JsonObject cert = new JsonObject();
            cert.addProperty("certificateType", "01");
            cert.addProperty("certificateNo", p[2]);
            m.add("certificate", cert);
            server.save("family", m);
            JsonObject record = new JsonObject();
            // Each person also gets a card record at org-1, matched by identity number.
            server.save("cardManage", record);
            record.addProperty("orgId", "org-1");
            record.addProperty("identityNo", p[2]);
        }
    }

    /** 刘医生's page from the triage's doctors, 预约 and the first number: the confirm screen. */
    private NewAppointConfirmActivity confirmFromTriage() throws Exception {
        ListView doctors = triageDoctors();
        int row = doctors.getHeaderViewsCount();
        // Clicking the first data row, the first doctor, opens that doctor's schedule by date.
        doctors.performItemClick(doctors.getAdapter().getView(row, null, doctors), row, 0);
        Intent byDate = shadowOf(app).getNextStartedActivity();
        assertEquals(AppointChooseDocActivity.class.getName(), byDate.getComponent().getClassName());
        AppointChooseDocActivity screen = Robolectric.buildActivity(AppointChooseDocActivity.class, byDate).setup().get();
        ListView list = screen.findViewById(R.id.waterDropListView);
        // Waits until at least one data row beyond headers and footers has loaded.
        AppointmentSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(DoctorActivity2.class.getName(), page.getComponent().getClassName());
        DoctorActivity2 doctor = Robolectric.buildActivity(DoctorActivity2.class, page).setup().get();
        // 预约 appears only after the doctor page's data loads, hence the wait before clicking it.
        AppointmentSupport.waitFor(() -> labelled(doctor.getWindow().getDecorView(), "预约") != null);
        labelled(doctor.getWindow().getDecorView(), "预约").performClick();
        // The booking dialog lists numbers inside linearLineWrapLayout. The single seeded slot
        // gives exactly one.
        AppointmentSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.linearLineWrapLayout) != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearLineWrapLayout)).getChildCount() == 1);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linearLineWrapLayout)).getChildAt(0).performClick();
        // Picking the number starts the confirm screen.
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(NewAppointConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        return Robolectric.buildActivity(NewAppointConfirmActivity.class, confirm).setup().get();
    }

    /** The first view under v showing the text. */
    private static View labelled(View v, String text) {
        // Searches depth-first in pre-order, with a whole-text, exact match. A TextView or any
        // subclass of it, such as a Button, matches before its siblings' subtrees are searched.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // A view that is not a ViewGroup ends the loop at once, so null is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = labelled(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aNumberChosenFromTriageIsBookedForTwoPatientsAndShowsUnderMyAppointments() throws Exception {
        bookable();
        // Each round walks the whole flow again from triage, choosing patient 0 and then patient
        // 1.
        for (int patient = 0; patient < 2; patient++) {
            NewAppointConfirmActivity confirm = confirmFromTriage();
            confirm.findViewById(R.id.rl_familyLay).performClick();
            ChoosePatientPersonActivity chooser = Robolectric.buildActivity(ChoosePatientPersonActivity.class,
                    shadowOf(confirm).getNextStartedActivity()).setup().get();
            RecyclerView people = chooser.findViewById(R.id.recyclerview);
            AppointmentSupport.waitFor(() -> people.getAdapter() != null && people.getAdapter().getItemCount() == 2);
            // The row index equals the patient index, matching the family order saved in bookable.
            AppointmentSupport.row(people, patient).performClick();
            confirm.findViewById(R.id.submit).performClick();
            // Submission completes asynchronously. Each poll advances the main looper 200 ms and
            // checks for a started screen without taking it off the queue.
            AppointmentSupport.waitFor(() -> {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
                return shadowOf(confirm).peekNextStartedActivity() != null;
            });
            // Takes the started intent off the queue, so a later getNextStartedActivity call does
            // not return it.
            assertEquals(AppointSuccessActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        }
        List<JsonObject> booked = AppHospitalBackend.rows(server, "regprepare");
        // Exactly two bookings are stored, in submission order with the user's first.
        assertEquals(2, booked.size());
        for (int i = 0; i < 2; i++) {
            // Each stored booking keeps its request under odsRegprepare.
            JsonObject ods = booked.get(i).getAsJsonObject("odsRegprepare");
            assertEquals(i == 0 ? AppointmentSupport.MPI_ID : "mpi-mum", ods.get("mpiId").getAsString());
            assertEquals("org-1", ods.get("orgId").getAsString());
            assertEquals("9", ods.get("status").getAsString());
        }

        Intent opened = AppointmentSupport.tabTile(R.id.rl_tab_my, R.id.rl_appointHistory);  // 我的 → 我的预约
        AppointHistroyActivityV2 history = Robolectric.buildActivity(AppointHistroyActivityV2.class, opened).setup().get();
        // The first fragment holds the tabs. Its single child fragment is the one tab seeded from
        // the regType row.
        Fragment tabs = history.getSupportFragmentManager().getFragments().get(0);
        AppointmentSupport.waitFor(() -> tabs.getChildFragmentManager().getFragments().size() == 1);
        RecyclerView all = ((NewFragmentHistoryAppointV2) tabs.getChildFragmentManager().getFragments().get(0))
                .getRecyclerView().getRefreshableView();
        // The list fills after a delay, so each poll advances the main looper 600 ms.
        AppointmentSupport.waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
            return all.getAdapter() != null && all.getAdapter().getItemCount() == 2;
        });
        for (int i = 0; i < 2; i++) {
            // Both bookings were made at 市第一医院.
            assertEquals("市第一医院", ((TextView) AppointmentSupport.row(all, i).findViewById(R.id.tv_hospname)).getText().toString());
        }
    }

    @Test
    public void healthCheckBookingOpensTheH5PageForThePatient() throws Exception {
        // 我的 → 体检记录 on the app's own address, before the launch screen below types one in
        Intent records = AppointmentSupport.tabTile(R.id.rl_tab_my, R.id.rl_testRecord);
        // Opened from the tile, the page loads the record-list address with the id card number as
        // its only parameter.
        MedicalAppointmentAct list = Robolectric.buildActivity(MedicalAppointmentAct.class, records).setup().get();
        assertEquals("https://appointment.example/h5/peRecord/list?idcard=330102199001011234",
                shadowOf((WebView) list.findViewById(R.id.wv_1)).getLastLoadedUrl());
        MedicalAppointmentLaunchAct launch = Robolectric.buildActivity(MedicalAppointmentLaunchAct.class).setup().get();
        ((EditText) launch.findViewById(R.id.test_zs_http)).setText("http://appointment.example");
        ((EditText) launch.findViewById(R.id.test_zs_idcard)).setText("330106198802023456");
        ((EditText) launch.findViewById(R.id.test_zs_idcard_type)).setText("01");
        ((EditText) launch.findViewById(R.id.test_zs_name)).setText("王小明");
        ((EditText) launch.findViewById(R.id.test_zs_owner)).setText("330106198802023456");
        ((EditText) launch.findViewById(R.id.test_zs_mobile)).setText("13800138000");
        ((EditText) launch.findViewById(R.id.test_zs_sex)).setText("1");
        // The launch screen builds the page address from the fields typed above. The assertion
        // below shows the result.
        launch.findViewById(R.id.test_zs_open).performClick();
        Intent intent = shadowOf(launch).getNextStartedActivity();
        assertEquals(MedicalAppointmentAct.class.getName(), intent.getComponent().getClassName());
        MedicalAppointmentAct page = Robolectric.buildActivity(MedicalAppointmentAct.class, intent).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.wv_1)).getLastLoadedUrl();
        // The typed address replaces the app's own, the path is appointment instead of list, the
        // typed values appear as query parameters, and first=true ends the address.
        assertEquals("http://appointment.example/h5/peRecord/appointment?idcard=330106198802023456&name=王小明"
                + "&owner=330106198802023456&mobile=13800138000&cardtype=1&gender=1&first=true", url);
    }

    @Test
    public void aBookingFromTheTriagePageIsReportedForThePatientChosen() throws Exception {
        bookable();
        ChooseResidentAct choose = Robolectric.buildActivity(ChooseResidentAct.class).setup().get();
        RecyclerView people = choose.getRecyclerView().getRefreshableView();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));   // its first refresh starts half a second in
        AppointmentSupport.waitFor(() -> people.getAdapter().getItemCount() == 2);
        // Row 1 is the family member saved second in bookable.
        AppointmentSupport.row(people, 1).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(HalfDoctorH5Ac5.class.getName(), page.getComponent().getClassName());
        // Set up before the broadcast is sent, so the page is running when
        // ACTION_HALF_APPOINTMENT_OK arrives.
        Robolectric.buildActivity(HalfDoctorH5Ac5.class, page).setup();
        app.sendBroadcast(new Intent(HalfDoctorH5Ac5.ACTION_HALF_APPOINTMENT_OK));
        // The report reaches the server asynchronously, so this waits for exactly one.
        AppointmentSupport.waitFor(() -> server.list("triage:report").size() == 1);
        // The report names the patient chosen on ChooseResidentAct, with the id type and number
        // from that member's certificate.
        assertEquals("{userId=mpi-mum, name=李华, idType=01, idNum=330106196001013333}",
                server.list("triage:report").get(0).toString());
    }
}
