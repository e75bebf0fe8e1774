/*
 * Drives booking end to end against a backend that setUp seeds with one hospital, one department
 * group and department, one doctor plan with work W1, and one slot tomorrow morning with a single
 * number left, plus the patient's hospital record and two family members. The private helpers
 * chain the navigation: from the home tile down to the doctor list, then through the number dialog
 * to one of two confirm screens, and through the patient chooser back to that confirm screen.
 * Tests then submit and check the next started Intent and the server's rows: the saved regprepare
 * booking and the slot's leftNumber, which a booking lowers and a cancellation raises again.
 */
package com.dallavan.hcn.pub.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseDocActivity;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointPayActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.appoint.area.NewAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity2;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.my.card.add.CreateRecordOnlineActivity;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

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
import standin.AppRecordsBackend;
import standin.AppBackend;
import standin.BackendServer;

/**
 * Book from the home tile 预约挂号 (the hospital chosen first), through the hospital's
 * departments and doctors to a number of tomorrow morning: from the day's list (AppointConfirmActivity)
 * paid at the hospital it ends on the success screen, from the doctor's page (NewAppointConfirmActivity)
 * paid online it goes to the pay screen and stays unpaid. Then the booking in the detail and cancelled.
 * Rules: a number taken meanwhile, a patient with no record at the hospital, a department booked out
 * this week (its doctors under 全部, 约满).
 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    /**
     * Certificate number shared by the first family member and the hospital record; the second
     * member's differs, which is how only the first has a record at the hospital.
     */
    private static final String ID_NO = "330106198802023456";
    private BackendServer server;
    /**
     * Kept so a test can change the hospital's payType before it opens the screens.
     */
    private JsonObject hospital;
    /**
     * Kept so a test can set or read leftNumber: it starts at 1, drops to 0 after a booking and
     * returns to 1 after a cancellation.
     */
    private JsonObject slot;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        AppRecordsBackend.register(server);
        RuntimeEnvironment.getApplication();
        AppointmentSupport.signedIn(server);
        hospital = AppHospitalBackend.hospital(server, "org-b", "市第二医院");
        // payType "2" stays for the day's-list test, which finds the same value on the saved
        // booking; the online tests replace it first.
        hospital.addProperty("payType", "2");
        // Only 0.01 degrees of latitude from the location homeTile makes LocationClient report.
        hospital.addProperty("latitude", 30.01);
        hospital.addProperty("longitude", 120.0);
        JsonArray opens = new JsonArray();
        opens.add("0101");
        hospital.add("serviceOpens", opens);
        JsonObject screening = new JsonObject();
        // Saved before it is filled; the properties added afterwards reach the server through the
        // same object.
        server.save("property", screening);
        screening.addProperty("orgId", "org-b");
        screening.addProperty("serviceCode", "0101");
        screening.addProperty("propertyCode", "010103");
        screening.addProperty("propertyData", "0");   // no questionnaire before booking
        JsonObject group = AppHospitalBackend.row(server, "deptGroup");
        group.addProperty("orgId", "org-b");
        group.addProperty("localDeptId", "g-1");
        group.addProperty("name", "内科");
        JsonObject dept = AppHospitalBackend.row(server, "regDept");
        dept.addProperty("orgId", "org-b");
        dept.addProperty("localDeptId", "g-1");
        dept.addProperty("regDeptId", "d-1");
        dept.addProperty("regDeptName", "心内科门诊");
        JsonObject plan = AppHospitalBackend.row(server, "plan");
        plan.addProperty("orgId", "org-b");
        plan.addProperty("regDeptId", "d-1");
        plan.addProperty("regDeptName", "心内科门诊");
        plan.addProperty("orgFullName", "市第二医院");
        plan.addProperty("name", "张医生");
        plan.addProperty("localDoctorId", "ld-1");
        JsonArray works = new JsonArray();
        works.add("W1");
        plan.add("workIds", works);
        slot = AppHospitalBackend.row(server, "slot");
        // The slot's date comes from day(1), with times from 08:00 to 08:30 appended, so it is a
        // morning half day.
        String tomorrow = AppHospitalBackend.day(1);
        slot.addProperty("workId", "W1");
        slot.addProperty("planTime", "1");
        // pickNumber expects this serial number to show as 5号.
        slot.addProperty("serialNumber", "5");
        slot.addProperty("beginTime", tomorrow + " 08:00:00");
        slot.addProperty("endTime", tomorrow + " 08:30:00");
        // A single number: one booking takes it to 0, and the booked-out test starts it at 0.
        slot.addProperty("leftNumber", 1);
        // The pay screen shows this fee as ¥12.0.
        slot.addProperty("regFee", 12.0);
        JsonObject record = new JsonObject();
        server.save("cardManage", record);             // the patient's records at hospitals (AppRecordsBackend)
        record.addProperty("orgId", "org-b");
        // Matches the first family member through the shared ID_NO.
        record.addProperty("identityNo", ID_NO);
        record.addProperty("phone", "13800138000");

        // The first member has card MC001 from org-b, which the day's-list test finds on the
        // booking; the second has no card and a certificate no record matches.
        server.save("family", member("mpi-son", "王小明", ID_NO, "1", "MC001"));
        server.save("family", member("mpi-mum", "李华", "330106196001013333", null, null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a family member as the server stores it; a null cardNo leaves the cards array empty
     * rather than absent.
     */
    private static JsonObject member(String mpiId, String name, String idNo, String cardType, String cardNo) {
        JsonObject m = new JsonObject();
        m.addProperty("mpiId", mpiId);
        m.addProperty("personName", name);
        m.addProperty("sex", "1");
        JsonObject cert = new JsonObject();
        cert.addProperty("certificateType", "01");
        cert.addProperty("certificateNo", idNo);
        m.add("certificate", cert);
        JsonArray cards = new JsonArray();
        if (cardNo != null) {
            JsonObject card = new JsonObject();
            card.addProperty("cardType", cardType);
            card.addProperty("cardNo", cardNo);
            card.addProperty("source", "org-b");
            cards.add(card);
        }
        m.add("cards", cards);
        return m;
    }

    /** The doctors of the hospital's 心内科门诊 for tomorrow, reached from the home tile. */
    private ListView doctors() throws Exception {
        // homeTile picks the first hospital in the chooser when one is asked for, so the
        // department screen should open on the seeded hospital.
        Intent intent = AppointmentSupport.homeTile("预约挂号");
        assertEquals(DeptInHosActivity1.class.getName(), intent.getComponent().getClassName());
        DeptInHosActivity1 depts = Robolectric.buildActivity(DeptInHosActivity1.class, intent).setup().get();
        assertEquals("市第二医院", ((TextView) depts.findViewById(R.id.tv_hos)).getText().toString());
        ListView sub = depts.findViewById(R.id.list_subdept);
        // The group's single department shows in the sub list once loaded, and clicking it starts
        // the doctor choice.
        AppointmentSupport.waitFor(() -> sub.getAdapter().getCount() == 1);
        sub.performItemClick(sub.getAdapter().getView(0, null, sub), 0, 0);
        Intent next = shadowOf(depts).getNextStartedActivity();
        assertEquals(AppointChooseDocActivity.class.getName(), next.getComponent().getClassName());
        AppointChooseDocActivity screen = Robolectric.buildActivity(AppointChooseDocActivity.class, next).setup().get();
        ListView list = screen.findViewById(R.id.waterDropListView);
        // The adapter counts header and footer views, so a count above both means at least one
        // doctor row has arrived.
        AppointmentSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    /** Picks the first number of the dialog a half day opens. */
    private void pickNumber() throws Exception {
        // The number dialog appears only after the half day's numbers are fetched, so the wait
        // checks for its wrap layout rather than for any dialog.
        AppointmentSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.linearLineWrapLayout) != null);
        Dialog numbers = ShadowDialog.getLatestDialog();
        ViewGroup cells = numbers.findViewById(R.id.linearLineWrapLayout);
        // Only the slot's one number should be offered.
        AppointmentSupport.waitFor(() -> cells.getChildCount() == 1);
        assertEquals("5号", ((TextView) cells.getChildAt(0).findViewById(R.id.num)).getText().toString());
        // Clicking the cell starts the confirm screen; the caller reads its Intent from the
        // application.
        cells.getChildAt(0).performClick();
    }

    /** The confirm screen the doctor's page opens for the number. */
    private NewAppointConfirmActivity confirmFromDoctorsPage() throws Exception {
        ListView list = doctors();
        // The first doctor row comes right after the header views.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DoctorActivity2.class.getName(), page.getComponent().getClassName());
        DoctorActivity2 doctor = Robolectric.buildActivity(DoctorActivity2.class, page).setup().get();
        // The doctor's timetable loads in the background; the wait ends once a 预约 cell is in the
        // view tree.
        AppointmentSupport.waitFor(() -> bookable(doctor.getWindow().getDecorView()) != null);
        bookable(doctor.getWindow().getDecorView()).performClick();
        pickNumber();
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewAppointConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        return Robolectric.buildActivity(NewAppointConfirmActivity.class, confirm).setup().get();
    }

    /** The doctor's timetable cell that offers booking (预约). */
    private static View bookable(View v) {
        // Depth-first search that returns the first TextView reading exactly 预约, or null when
        // there is none.
        if (v instanceof TextView && "预约".equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = bookable(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the patient chooser from the confirm screen and waits for the family list. */
    private ChoosePatientPersonActivity choosePatient(android.app.Activity confirm) throws Exception {
        confirm.findViewById(R.id.rl_familyLay).performClick();
        Intent intent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ChoosePatientPersonActivity.class.getName(), intent.getComponent().getClassName());
        ChoosePatientPersonActivity chooser = Robolectric.buildActivity(ChoosePatientPersonActivity.class, intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        // Waits for at least two rows, the two saved family members, before any pick.
        AppointmentSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        return chooser;
    }

    private void pickPatient(ChoosePatientPersonActivity chooser, int member) {
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        // Binds the row directly; its click is expected to choose the member and finish the
        // chooser.
        View row = AppointmentSupport.row(list, member);
        // Position 0 is the first member saved in setUp and position 1 the second.
        assertEquals(member == 0 ? "王小明" : "李华", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.performClick();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void bookingFromTheDaysListPaidAtTheHospitalEndsOnTheSuccessScreen() throws Exception {
        ListView list = doctors();
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("张医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The day's list shows one morning number for the doctor, and tapping the morning cell
        // opens the number dialog.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_morningCount)).getText().toString());
        row.findViewById(R.id.ll_shangwu).performClick();
        pickNumber();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppointConfirmActivity.class.getName(), next.getComponent().getClassName());
        AppointConfirmActivity confirm = Robolectric.buildActivity(AppointConfirmActivity.class, next).setup().get();
        assertEquals("心内科门诊", ((TextView) confirm.findViewById(R.id.tv_deptname)).getText().toString());

        ChoosePatientPersonActivity chooser = choosePatient(confirm);
        pickPatient(chooser, 0);
        // The confirm screen fills in the patient's name only after the chooser's result is
        // handled, so the test waits for it.
        AppointmentSupport.waitFor(() -> ((TextView) confirm.findViewById(R.id.tv_realname)).getText().toString().startsWith("王小明"));
        confirm.findViewById(R.id.submit).performClick();
        // The submit goes through the backend in the background, and the next screen's Intent
        // appears when it returns.
        AppointmentSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent done = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AppointSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("心内科门诊", ((AppointSuccessVo) done.getSerializableExtra("vo")).dept);

        // The saved booking must carry the first member, that member's card, the hospital's
        // payType and status "9", and the slot must have given up its only number.
        JsonObject booked = AppHospitalBackend.rows(server, "regprepare").get(0).getAsJsonObject("odsRegprepare");
        assertEquals("mpi-son", booked.get("mpiId").getAsString());
        assertEquals("MC001", booked.get("cardNo").getAsString());
        assertEquals("2", booked.get("payType").getAsString());
        assertEquals("9", booked.get("status").getAsString());
        assertEquals(0, slot.get("leftNumber").getAsInt());
    }

    @Test
    public void bookingFromTheDoctorsPagePaidOnlineGoesToThePayScreenAndStaysUnpaid() throws Exception {
        // With payType "1" the confirm screen ends on the pay screen instead of the success
        // screen.
        hospital.addProperty("payType", "1");
        NewAppointConfirmActivity confirm = confirmFromDoctorsPage();
        // The doctor-page confirm screen starts with no patient chosen.
        assertEquals("请选择", ((TextView) confirm.findViewById(R.id.tv_realname)).getText().toString());
        pickPatient(choosePatient(confirm), 0);
        confirm.findViewById(R.id.submit).performClick();
        AppointmentSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(NewAppointPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("HIS1001", pay.getStringExtra("hisOrderNumber"));

        NewAppointPayActivity screen = Robolectric.buildActivity(NewAppointPayActivity.class, pay).setup().get();
        assertEquals("¥12.0", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        String left = ((TextView) screen.findViewById(R.id.tv_countdown)).getText().toString();
        // The countdown must fall between 14 and 15 minutes; 00:15:00 is also accepted when no
        // full second has passed.
        assertTrue(left, left.contains("00:14:") || left.contains("00:15:00"));   // seconds, not ms
        ViewGroup fees = screen.findViewById(R.id.ll_pay_item);
        assertEquals("个人自付", ((TextView) fees.getChildAt(0).findViewById(R.id.tv_display_name)).getText().toString());
        // Left unpaid, the booking stays at status "7", not the "9" of the pay-at-hospital case.
        assertEquals("7", AppHospitalBackend.rows(server, "regprepare").get(0)
                .getAsJsonObject("odsRegprepare").get("status").getAsString());
    }

    @Test
    public void aNucleicAcidBookingAsksForItsTestItemFirst() throws Exception {
        hospital.addProperty("payType", "1");
        // Naming both the department and the plan 核酸检测 makes the submit ask for a test item before
        // it books.
        for (String kind : new String[]{"regDept", "plan"}) {
            AppHospitalBackend.rows(server, kind).get(0).addProperty("regDeptName", "核酸检测");
        }
        NewAppointConfirmActivity confirm = confirmFromDoctorsPage();
        pickPatient(choosePatient(confirm), 0);
        confirm.findViewById(R.id.submit).performClick();
        // A one-element array lets the lambda hand back the dialog it found.
        Dialog[] items = new Dialog[1];
        AppointmentSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.btn_tow) != null) items[0] = d;
            return items[0] != null;
        });
        items[0].findViewById(R.id.btn_tow).performClick();      // 10混检
        items[0].findViewById(R.id.bt_yes).performClick();
        AppointmentSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(NewAppointPayActivity.class.getName(), pay.getComponent().getClassName());
        // The chosen item reaches the pay screen as the sourceItemCode extra.
        assertEquals("36361", pay.getStringExtra("sourceItemCode"));
    }

    @Test
    public void aNucleicAcidBookingCanBeSentAgainAfterThePayChoiceIsClosed() throws Exception {
        hospital.addProperty("payType", "3");                     // the user picks how to pay
        for (String kind : new String[]{"regDept", "plan"}) {
            AppHospitalBackend.rows(server, kind).get(0).addProperty("regDeptName", "核酸检测");
        }
        NewAppointConfirmActivity confirm = confirmFromDoctorsPage();
        pickPatient(choosePatient(confirm), 0);
        confirm.findViewById(R.id.submit).performClick();
        // After the item is confirmed, the pay choice is closed and the next dialog cancelled; the
        // confirm screen must then accept a second submit.
        shown(R.id.btn_tow).findViewById(R.id.btn_tow).performClick();   // 10混检
        shown(R.id.bt_yes).findViewById(R.id.bt_yes).performClick();
        shown(R.id.iv_close).findViewById(R.id.iv_close).performClick();  // closes the pay choice
        shown(R.id.btn_cancel).findViewById(R.id.btn_cancel).performClick();
        confirm.findViewById(R.id.submit).performClick();                 // and sends again
        // The second submit only asks for the item confirmation again before the pay choice, where
        // online payment is picked.
        shown(R.id.bt_yes).findViewById(R.id.bt_yes).performClick();
        shown(R.id.iv_zxzf).findViewById(R.id.iv_zxzf).performClick();   // 在线支付
        AppointmentSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(NewAppointPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("36361", pay.getStringExtra("sourceItemCode"));
    }

    /**
     * Waits for a showing dialog that contains the view id and returns the last one found; if none
     * appears, the wait fails the test.
     */
    private Dialog shown(int id) throws Exception {
        Dialog[] found = new Dialog[1];
        AppointmentSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aChildsBookingShowsInItsDetailAndCancellingFreesTheNumber() throws Exception {
        // With the default payType "2" the submit goes straight to the success screen.
        NewAppointConfirmActivity confirm = confirmFromDoctorsPage();
        pickPatient(choosePatient(confirm), 0);
        confirm.findViewById(R.id.submit).performClick();
        AppointmentSupport.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        AppointSuccessActivity done = Robolectric.buildActivity(AppointSuccessActivity.class,
                shadowOf(confirm).getNextStartedActivity()).setup().get();
        assertEquals(0, slot.get("leftNumber").getAsInt());
        done.findViewById(R.id.btn_share).performClick();    // 查看预约详情
        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(NewAppointDetailActivity.class.getName(), next.getComponent().getClassName());
        NewAppointDetailActivity detail = Robolectric.buildActivity(NewAppointDetailActivity.class, next).setup().get();
        TextView top = detail.findViewById(R.id.tv_top);
        // The detail loads in the background, and its top button reads 取消预约 once the booking can
        // be cancelled.
        AppointmentSupport.waitFor(() -> "取消预约".equals(top.getText().toString()));
        top.performClick();
        // Confirming the dialog cancels the booking and finishes the detail, and the slot's number
        // becomes free again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        AppointmentSupport.waitFor(detail::isFinishing);
        assertEquals(1, slot.get("leftNumber").getAsInt());
    }

    @Test
    public void aDepartmentBookedOutThisWeekOpensOnAllWithItsDoctorsFull() throws Exception {
        // With no number left, the department is booked out from the start.
        slot.addProperty("leftNumber", 0);
        ListView list = doctors();
        // Gives the work posted after the first load two seconds to run before the row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("张医生", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("约满", ((TextView) row.findViewById(R.id.tv_detail)).getText().toString());
    }

    @Test
    public void aNumberTakenMeanwhileIsRefused() throws Exception {
        NewAppointConfirmActivity confirm = confirmFromDoctorsPage();
        pickPatient(choosePatient(confirm), 0);
        // The number is taken after the patient pick but before the submit, so only the submit's
        // check can refuse it.
        slot.addProperty("leftNumber", 0);
        confirm.findViewById(R.id.submit).performClick();
        AppointmentSupport.waitFor(() -> "号源已约满".equals(ShadowToast.getTextOfLatestToast()));
        // Refused: nothing is started and no booking is saved.
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(AppHospitalBackend.rows(server, "regprepare").isEmpty());
    }

    @Test
    public void aPatientWithoutARecordAtTheHospitalIsOfferedOneOnline() throws Exception {
        NewAppointConfirmActivity confirm = confirmFromDoctorsPage();
        // The second member's certificate matches no record at the hospital.
        pickPatient(choosePatient(confirm), 1);
        AppointmentSupport.waitFor(() -> ((TextView) confirm.findViewById(R.id.tv_realname)).getText().toString().startsWith("李华"));
        confirm.findViewById(R.id.submit).performClick();
        // Instead of booking, the submit shows a dialog whose confirm opens the online record
        // screen, and no booking is saved.
        AppointmentSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();   // 去建档
        Intent record = shadowOf(confirm).getNextStartedActivity();
        assertEquals(CreateRecordOnlineActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(AppHospitalBackend.rows(server, "regprepare").isEmpty());
    }
}
