/*
 * Covers two flows against a server with the app and hospital handlers registered and a signed-in
 * user: rating a doctor after a visit, and finding maternity beds. The rating tests build
 * EvaluateInfoActivity with a visit extra and wait until the two rating items seeded in setUp are
 * drawn. They then set stars on those items and submit, and read the saved evaluation row back
 * from the server. The bed test seeds two hospitals with their bed departments and goes from the
 * service tab's tile to the hospital list. It picks the second hospital and checks the free and
 * total bed counts that the bed screen sums from that hospital's rooms only.
 */
package com.dallavan.hcn.pub.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.appointment.AppointmentSupport;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.BornBedFindActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.map.BedActivity;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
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

import standin.AppHospitalBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Rate a doctor after a visit (EvaluateInfoActivity); the maternity bed finder (服务 → 产床查询, BedActivity). */
@RunWith(RobolectricTestRunner.class)
public class EvaluateBedTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        RuntimeEnvironment.getApplication();
        HospitalSupport.signedIn(server);
        // Exactly two items are seeded, and rateScreen waits for exactly two rows; a third item
        // here would make that wait time out.
        item("1", "服务态度");
        item("2", "医术水平");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void item(String id, String content) {
        // The row is filled in place after row returns it, and no separate save follows.
        JsonObject i = AppHospitalBackend.row(server, "evalItem");
        i.addProperty("id", id);
        i.addProperty("content", content);
        i.addProperty("businessType", "001");
    }

    /** The screen as the appointment detail opens it after a visit. */
    private EvaluateInfoActivity rateScreen() throws Exception {
        AppointHistoryVo visit = new AppointHistoryVo();
        // The visit id "100" comes back as the evaluation's numeric businessId 100, and doctorId
        // comes back as its doctorId.
        visit.id = "100";
        visit.orgId = "org-1";
        visit.doctorId = "doc-1";
        visit.doctorName = "李医生";
        visit.deptRegName = "心内科";
        visit.organizationName = "市第一医院";
        visit.startDt = "2026-12-01 09:00:00";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateInfoActivity.class);
        intent.putExtra("appoint", visit);
        EvaluateInfoActivity screen = Robolectric.buildActivity(EvaluateInfoActivity.class, intent).setup().get();
        LinearLayout items = screen.findViewById(R.id.ll_evaluate);
        // The items arrive from the server after the screen is built, so the helper returns only
        // once both are drawn.
        HospitalSupport.waitFor(() -> items.getChildCount() == 2);
        return screen;
    }

    /**
     * index is the child position in ll_evaluate, which follows the order the items are drawn. The
     * stars are set on the RatingBar directly rather than through touch.
     */
    private void rate(EvaluateInfoActivity screen, int index, float stars) {
        LinearLayout items = screen.findViewById(R.id.ll_evaluate);
        ((RatingBar) items.getChildAt(index).findViewById(R.id.ratingBar)).setRating(stars);
    }

    @Test
    public void ratingADoctorSendsEachItemsStarsAndTheComment() throws Exception {
        EvaluateInfoActivity screen = rateScreen();
        assertEquals("李医生", ((TextView) screen.findViewById(R.id.tv_docname)).getText().toString());
        LinearLayout items = screen.findViewById(R.id.ll_evaluate);
        assertEquals("医术水平", ((TextView) items.getChildAt(1).findViewById(R.id.tv_item)).getText().toString());

        rate(screen, 0, 5);
        rate(screen, 1, 4);
        // The label next to an item changes with its stars; five stars gives the text asserted
        // here.
        assertEquals("很棒的", ((TextView) items.getChildAt(0).findViewById(R.id.tv_rate_info)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_content)).setText("医生很耐心");
        screen.findViewById(R.id.tv_submit).performClick();
        // A successful submit finishes the screen after the server answers, so the test polls for
        // that before reading the stored row.
        HospitalSupport.waitFor(screen::isFinishing);

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The only evaluation row, since each test starts a new server.
        JsonObject kept = AppHospitalBackend.rows(server, "evaluation").get(0);
        assertEquals("医生很耐心", kept.get("firstContent").getAsString());
        assertEquals("doc-1", kept.get("doctorId").getAsString());
        assertEquals(100, kept.get("businessId").getAsLong());
        assertEquals(HospitalSupport.MPI_ID, kept.get("mpiId").getAsString());
        JsonArray levels = kept.getAsJsonArray("itemList");
        // itemList follows the on-screen order: child 0 got 5 stars and child 1 got 4.
        assertEquals(5, levels.get(0).getAsJsonObject().get("level").getAsInt());
        assertEquals(4, levels.get(1).getAsJsonObject().get("level").getAsInt());
        // the visit's detail now shows it rated instead of offering the rating again
        JsonObject reg = AppHospitalBackend.row(server, "regprepare");
        // The same id as the rated visit. With status "9" and clinicFlag "1", the detail screen is
        // expected to show the rated state once the evaluation exists.
        reg.addProperty("id", "100");
        reg.addProperty("orgName", "市第一医院");
        JsonObject ods = new JsonObject();
        ods.addProperty("id", "100");
        ods.addProperty("status", "9");
        ods.addProperty("clinicFlag", "1");
        ods.addProperty("startDt", "2026-12-01 09:00:00");
        reg.add("odsRegprepare", ods);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAppointDetailActivity.class).putExtra("id", "100");
        NewAppointDetailActivity detail = Robolectric.buildActivity(NewAppointDetailActivity.class, intent).setup().get();
        TextView state = detail.findViewById(R.id.tv_expalin);
        HospitalSupport.waitFor(() -> "已评价".equals(state.getText().toString()));
    }

    @Test
    public void unratedItemsBlockTheSubmitAndLowStarsAskFirst() throws Exception {
        EvaluateInfoActivity screen = rateScreen();
        rate(screen, 0, 5);
        screen.findViewById(R.id.tv_submit).performClick();
        // With item 1 still unrated, the submit is refused with a toast at once, and nothing is
        // sent.
        assertEquals("您还有未评分的项目哦", ShadowToast.getTextOfLatestToast());

        rate(screen, 1, 2);
        screen.findViewById(R.id.tv_submit).performClick();
        // Two stars on one item brings a confirm dialog first, and the empty store shows nothing
        // was sent before confirming.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppHospitalBackend.rows(server, "evaluation").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        HospitalSupport.waitFor(screen::isFinishing);
        // After confirming, the low rating is stored unchanged as level 2 on the second item.
        assertEquals(2, AppHospitalBackend.rows(server, "evaluation").get(0)
                .getAsJsonArray("itemList").get(1).getAsJsonObject().get("level").getAsInt());
    }

    /**
     * Rooms are a varargs list, so a department with no rooms gets an empty details array.
     */
    private void bedDept(String orgId, String name, JsonObject... rooms) {
        JsonObject dept = AppHospitalBackend.row(server, "bedDept");
        dept.addProperty("orgId", orgId);
        dept.addProperty("localDeptName", name);
        JsonArray details = new JsonArray();
        for (JsonObject r : rooms) details.add(r);
        dept.add("details", details);
    }

    @Test
    public void bedFinderShowsTheChosenHospitalsFreeBedsCountedFromItsRooms() throws Exception {
        // Both hospitals carry the same service code, and the finder is expected to list both of
        // them.
        for (String[] h : new String[][]{{"org-0", "市第一医院"}, {"org-1", "市妇幼保健院"}}) {
            JsonArray opens = new JsonArray();
            opens.add("0110");
            AppHospitalBackend.hospital(server, h[0], h[1]).add("serviceOpens", opens);
        }
        // The other hospital's 10 beds with 9 free must not reach the chosen hospital's counts.
        bedDept("org-0", "妇产科", room("101", 10, 9));   // the other hospital's
        bedDept("org-1", "产科", room("301", 4, 1), room("302", 2, 2));

        Intent finder = AppointmentSupport.tabTile(R.id.rl_tab_service, R.id.iv_born_bed);  // 服务 → 产床查询
        assertEquals(BornBedFindActivity.class.getName(), finder.getComponent().getClassName());
        BornBedFindActivity hospitals = Robolectric.buildActivity(BornBedFindActivity.class, finder).setup().get();
        ListView list = hospitals.findViewById(R.id.lv_hospitals);
        HospitalSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("市妇幼保健院", ((HosVo) list.getAdapter().getItem(1)).fullName);
        // Clicks position 1 (id 1), the second hospital, using a view its adapter builds for that
        // position.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(hospitals).getNextStartedActivity();
        assertEquals(BedActivity.class.getName(), intent.getComponent().getClassName());
        BedActivity screen = Robolectric.buildActivity(BedActivity.class, intent).setup().get();
        TextView all = screen.findViewById(R.id.tv_all);
        // Total 6 = 4 beds in room 301 + 2 in room 302, and free 3 = 1 + 2. Seeing 16 or 12 would
        // mean org-0's room was counted too.
        HospitalSupport.waitFor(() -> "6".equals(all.getText().toString()));
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_free)).getText().toString());

        ExpandableListView beds = screen.findViewById(R.id.expand_bed);
        // The group view is built straight from the adapter with no view to reuse, so its text
        // reflects the adapter's data without a layout pass.
        View group = beds.getExpandableListAdapter().getGroupView(0, true, null, beds);
        assertEquals("余3/总计6", ((TextView) group.findViewById(R.id.tv_count)).getText().toString());
        // Child 1 of group 0 is room 302, whose 2 empty beds give this text.
        View child = beds.getExpandableListAdapter().getChildView(0, 1, false, null, beds);
        assertEquals("空余2个床位", ((TextView) child.findViewById(R.id.tv_free)).getText().toString());
        // Asserts the bed screen is still open after loading.
        assertFalse(screen.isFinishing());
    }

    /**
     * Only the room number and bed counts vary; type and fee are the same for every room.
     */
    private static JsonObject room(String no, int total, int empty) {
        JsonObject r = new JsonObject();
        r.addProperty("roomNo", no);
        r.addProperty("roomType", "1");
        r.addProperty("fee", 120);
        r.addProperty("totalBeds", total);
        r.addProperty("emptyBeds", empty);
        return r;
    }
}
