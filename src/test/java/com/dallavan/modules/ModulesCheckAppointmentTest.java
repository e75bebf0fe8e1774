/*
 * Drives the check-appointment module end to end against an in-memory server. Helpers store check
 * items and hospital settings on that server, home() signs in and opens the module from its tile,
 * and page() opens the outpatient screen on a chosen tab. The tests then tap through booking,
 * paying, changing, cancelling and signing in. They read back both the stored JsonObjects, which
 * the screens' actions change in place, and the texts of the list rows. The screens work
 * asynchronously, so each step waits with waitUntil for the state it needs before the next tap.
 */
package com.dallavan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.common.CancelAppointActivity;
import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.common.PrepareReAppointActivity;
import com.dallavan.checkappointment.inpatients.activity.InPatientAppointActivity;
import com.dallavan.checkappointment.outpatients.activity.OutPatientsAppointActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayActivity;
import com.dallavan.hcn.pub.util.helper.HLWPmPayMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import standin.AppPaymentBackend;
import standin.ModulesBackend;

/** Check appointment from the home tile 检查预约: counts, booking, paying (stays unpaid), changing, cancelling, signing in. */
public class ModulesCheckAppointmentTest extends ModulesTestBase {

    /**
     * Stores a check for hospital H001 and the logged-in user's ID_NO and returns the stored
     * object, so callers can add or change fields after saving. In these tests patientType 1 is
     * counted as outpatient and 2 as inpatient.
     */
    private JsonObject saveItem(String id, int patientType, boolean appointed) {
        JsonObject item = new JsonObject();
        item.addProperty("hospitalCode", "H001");
        item.addProperty("appointmentRecordId", id);
        // The request number is a fixed prefix plus the id, so id "1" gives the CR20261214001 the
        // booked row must show.
        item.addProperty("checkRequestNumber", "CR2026121400" + id);
        item.addProperty("checkItemName", "腹部B超");
        item.addProperty("checkAddress", "门诊三楼B超室");
        item.addProperty("mattersNeedingAttention", "检查前空腹");
        item.addProperty("patientName", "张三");
        item.addProperty("patientSex", "男");
        item.addProperty("patientAge", "36岁");
        item.addProperty("patientIdentityCardNumber", ID_NO);
        item.addProperty("patientType", patientType);
        item.addProperty("appointed", appointed);
        server.save(ModulesBackend.CHECK_ITEMS, item);
        return item;
    }

    /**
     * Formats a time the given number of hours from now. For example, 48 is 172,800,000 ms ahead
     * and 0.25 is 900,000 ms ahead.
     */
    private static String inHours(double hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + (long) (hours * 3600000)));
    }

    /**
     * Stores a booked outpatient check at hoursAhead. timePeriod keeps only the first 16
     * characters, "yyyy-MM-dd HH:mm", of the same kind of time.
     */
    private JsonObject booked(String id, double hoursAhead, int feeStatus) {
        JsonObject item = saveItem(id, 1, true);
        item.addProperty("appointmentDateTime", inHours(hoursAhead));
        item.addProperty("timePeriod", inHours(hoursAhead).substring(0, 16));
        item.addProperty("feeStatus", feeStatus);
        // Only unpaid bookings (feeStatus 0) get appointedAt, the moment their pay countdown
        // starts from.
        if (feeStatus == 0) item.addProperty("appointedAt", System.currentTimeMillis());
        return item;
    }

    /**
     * Stores one code and value setting for H001 and returns it, so a test can move it to another
     * hospital.
     */
    private JsonObject setting(String code, String data) {
        JsonObject setting = new JsonObject();
        setting.addProperty("orgCode", "H001");
        setting.addProperty("exPropertyCode", code);
        setting.addProperty("exPropertyData", data);
        server.save(ModulesBackend.CHECK_CONFIG, setting);
        return setting;
    }

    /** Logs in, taps the tile and waits for the hospital's settings (sign-in on arrival switched on). */
    private CheckAppointmentHomeActivity home() throws Exception {
        setting("011206", "2");
        logIn();
        CheckAppointmentHomeActivity home = (CheckAppointmentHomeActivity) tile("检查预约");
        // The loaded value in Const.systemConfigMap is the sign that the hospital's settings have
        // arrived.
        waitUntil(() -> "2".equals(Const.systemConfigMap.get("EA_checkin_type")));
        return home;
    }

    /** The outpatient screen the home's entry opens, on its page (0 to book, 1 booked) with that many rows. */
    private RecyclerView page(CheckAppointmentHomeActivity home, int page, int rows) throws Exception {
        // Cleared first, so getNextStartedActivity returns the outpatient screen and not an
        // earlier start.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.outpatients_appoint_ll).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OutPatientsAppointActivity.class.getName(), next.getComponent().getClassName());
        OutPatientsAppointActivity screen = (OutPatientsAppointActivity) open(next);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // After switching tabs, a short idle lets the page's view be created before its list is
        // looked up. The pager's child at that index is taken to be that page.
        pager.setCurrentItem(page);
        idleFor(100);
        RecyclerView list = pager.getChildAt(page).findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void bookingAnOutpatientCheckRefreshesTheHomesCountAndListsItBooked() throws Exception {
        // This check offers two periods, and the dialog's item 1 picks the second.
        JsonObject toBook = saveItem("1", 1, false);
        JsonArray periods = new JsonArray();
        periods.add("2026-12-20 09:00-09:30");
        periods.add("2026-12-20 10:00-10:30");
        toBook.add("timePeriods", periods);
        saveItem("4", 2, false);
        // Changed after saving, so the server holds an H002 item that must not count. The
        // outpatient badge shows 1 (item "1") and the inpatient badge shows 1 (item "4").
        saveItem("7", 1, false).addProperty("hospitalCode", "H002");   // hers at another hospital: not this one's
        setting("011202", "48");
        setting("011204", "5").addProperty("orgCode", "H002");         // another hospital's unpaid-booking limit

        CheckAppointmentHomeActivity home = home();
        TextView outCount = home.findViewById(R.id.outpatient_unappoint_num_tv);
        waitUntil(() -> outCount.getVisibility() == View.VISIBLE);
        assertEquals("第一人民医院", ((TextView) home.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals("张三", ((TextView) home.findViewById(R.id.patient_name_tv)).getText().toString());
        assertEquals("1", outCount.getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.inpatient_unappoint_num_tv)).getText().toString());
        // Waits until the setting stored as 011202 has loaded as the cancel deadline before
        // booking.
        waitUntil(() -> "48".equals(Const.systemConfigMap.get("EA_cxl_appt_ddl")));

        // book: pick the second period offered
        RecyclerView toBookList = page(home, 0, 1);
        toBookList.getChildAt(0).findViewById(R.id.appointment_go_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The periods are offered as an AlertDialog list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        // Booking marks the stored item appointed and writes the chosen period into it.
        waitUntil(() -> toBook.get("appointed").getAsBoolean());
        assertEquals("2026-12-20 10:00-10:30", toBook.get("timePeriod").getAsString());
        waitUntil(() -> outCount.getVisibility() == View.GONE);   // nothing left to book: the home's badge goes

        ViewPager pager = ((Activity) toBookList.getContext()).findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        RecyclerView booked = pager.getChildAt(1).findViewById(R.id.recycler_view);
        // The row's text is read only after the countdown has ticked once.
        waitUntil(() -> booked.getChildCount() == 1 && texts(booked.getChildAt(0)).contains("剩余"));   // the countdown's first tick
        String row = texts(booked.getChildAt(0));
        assertTrue(row, row.contains("申请单号：CR20261214001") && row.contains("预约时间：2026-12-20 10:00-10:30"));
        assertTrue(row, row.contains("就诊人：张三 男 36岁") && row.contains("检查地点：门诊三楼B超室"));
        // A fresh unpaid booking shows about half an hour left. The pattern accepts 29 or 30
        // minutes, since time may pass before the first tick.
        assertTrue(row, row.matches("(?s).*剩余(29|30)分\\d\\d秒.*"));
        // The request-number image must have been given a drawable.
        assertNotNull(((ImageView) booked.getChildAt(0).findViewById(R.id.check_request_no_iv)).getDrawable());

        // inpatient checks to book are on their own screen
        home.findViewById(R.id.inpatients_appoint_ll).performClick();
        InPatientAppointActivity inpatient = (InPatientAppointActivity) open(shadowOf(home).getNextStartedActivity());
        waitUntil(() -> texts(inpatient.findViewById(R.id.fragment_container)).contains("腹部B超"));
        // Opening the inpatient screen sets Const.patientType to 2.
        assertEquals(2, Const.patientType);
    }

    @Test
    public void anUnpaidCheckIsPaidThroughTheAppsBillsOnceTheUserPaid() throws Exception {
        // feeNo F1 ties the booking to the bill F1 created on the next line.
        booked("1", 48, 0).addProperty("feeNo", "F1");   // its bill among her outpatient fees
        AppPaymentBackend.fee(server, "H001", "mpi-1", "P1", "F1", "4", "检查费", "80.00");
        AppPaymentBackend.payType(server, "H001", "3", "1");
        CheckAppointmentHomeActivity home = home();
        RecyclerView list = page(home, 1, 1);
        // While the booking is unpaid, the change button is hidden. After payment it shows.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.appointment_change_tv).getVisibility());
        list.getChildAt(0).findViewById(R.id.appointment_pay_tv).performClick();
        Intent pay = next();
        assertEquals(HLWPmPayMainActivity.class.getName(), pay.getComponent().getClassName());
        HLWPmPayMainActivity bills = (HLWPmPayMainActivity) open(pay);
        // The first fragment of the bills screen holds the fee list.
        View wait = bills.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView fees = wait.findViewById(com.dallavan.hcn.pub.R.id.recyclerView);
        waitUntil(() -> fees.getAdapter() != null && fees.getAdapter().getItemCount() == 1);
        // Selects every fee and confirms, which opens the pay screen.
        wait.findViewById(com.dallavan.hcn.pub.R.id.cbAll).performClick();
        wait.findViewById(com.dallavan.hcn.pub.R.id.tv_confirm_sign).performClick();
        NewPMPayActivity payScreen = (NewPMPayActivity) open(next());
        // Waits for rbWxpay to be checked before tapping pay.
        waitUntil(((RadioButton) payScreen.findViewById(com.dallavan.hcn.pub.R.id.rbWxpay))::isChecked);
        payScreen.findViewById(com.dallavan.hcn.pub.R.id.btn_pay).performClick();
        waitUntil(() -> AppPaymentBackend.lastOrder(server) != null);
        // Creating the pay order alone leaves the booking unpaid, so the row still counts down.
        assertTrue(texts(page(home, 1, 1)).contains("剩余"));   // nothing was paid yet

        AppPaymentBackend.markPaid(server, AppPaymentBackend.lastOrder(server).get("tradeNo").getAsString());  // the user paid
        // Cleared so next() returns the result screen that the broadcast leads to.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));   // WeChat's answer
        Activity result = open(next());
        assertEquals("交易成功", ((TextView) result.findViewById(com.dallavan.hcn.pub.R.id.tv_title)).getText().toString());
        RecyclerView paid = page(home, 1, 1);
        // The booked list is reopened and must show the booking as paid.
        waitUntil(() -> texts(paid).contains("已支付"));
        assertEquals(View.VISIBLE, paid.getChildAt(0).findViewById(R.id.appointment_change_tv).getVisibility());
    }

    @Test
    public void anUnpaidCheckTimesOutWhenItsPayTimeRunsOut() throws Exception {
        JsonObject unpaid = booked("1", 48, 0);
        setting("011204", "1");   // unpaid bookings are cancelled after a minute
        CheckAppointmentHomeActivity home = home();
        // With the one-minute limit, a booking made 56 s ago has 60 − 56 = 4 s left, so the
        // countdown soon ends.
        unpaid.addProperty("appointedAt", System.currentTimeMillis() - 56000);   // 4 seconds left to pay
        RecyclerView list = page(home, 1, 1);
        waitUntil(() -> texts(list).contains("支付超时"));
        // Once payment has timed out, the row's buttons are hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.buttons).getVisibility());
    }

    @Test
    public void changeAndCancelOnlyBeforeTheDeadline() throws Exception {
        // A paid booking 48 hours ahead, with one period offered 72 hours ahead to change to. A
        // second paid booking sits only 2 hours ahead.
        JsonObject later = booked("1", 48, 1);
        JsonArray periods = new JsonArray();
        periods.add(inHours(72).substring(0, 10) + " 09:00-09:30");
        later.add("timePeriods", periods);
        booked("2", 2, 1);
        // Row 0 is the 48-hour booking and row 1 the 2-hour one.
        RecyclerView list = page(home(), 1, 2);
        Activity screen = (Activity) list.getContext();

        list.getChildAt(1).findViewById(R.id.appointment_cancel_tv).performClick();
        // The 2-hour booking falls inside the 24-hour limit, so cancel and change only show a
        // toast.
        assertEquals("距检查时间24小时内的预约不可取消", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.appointment_change_tv).performClick();
        assertEquals("距检查时间24小时内的预约不可更改", ShadowToast.getTextOfLatestToast());
        // Neither refused tap started a screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // change the later one to the period the hospital offers
        list.getChildAt(0).findViewById(R.id.appointment_change_tv).performClick();
        PrepareReAppointActivity change = (PrepareReAppointActivity) open(shadowOf(screen).getNextStartedActivity());
        change.findViewById(R.id.confirm_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Picks the only period offered.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        waitUntil(change::isFinishing);
        assertEquals(periods.get(0).getAsString(), later.get("timePeriod").getAsString());
        // updateTimes counts the changes made to a booking, so one change gives 1.
        assertEquals(1, later.get("updateTimes").getAsInt());
        waitUntil(() -> texts(list).contains("预约时间：" + periods.get(0).getAsString()));   // the list refreshes

        // cancel it
        list.getChildAt(0).findViewById(R.id.appointment_cancel_tv).performClick();
        CancelAppointActivity cancel = (CancelAppointActivity) open(shadowOf(screen).getNextStartedActivity());
        ((EditText) cancel.findViewById(R.id.cancel_reason_et)).setText("时间冲突");
        cancel.findViewById(R.id.confirm_tv).performClick();
        waitUntil(cancel::isFinishing);
        // The reason typed on the cancel screen is stored with the cancelled record.
        assertEquals("时间冲突", ((JsonObject) server.list(ModulesBackend.CHECK_CANCELLED).get(0)).get("cancelReason").getAsString());
        // The cancelled booking leaves the list, which goes from 2 rows to 1.
        waitUntil(() -> list.getChildCount() == 1);
    }

    @Test
    public void signInOnlyWithinTheWindowThenTheQueueShowsTheCalledAndOwnNumbers() throws Exception {
        // Two hours ahead is outside the 30-minute sign-in window. The 0.25-hour booking, 15
        // minutes ahead, is inside it.
        booked("1", 2, 1);
        JsonObject soon = booked("2", 0.25, 1);
        // another patient signed in before at the same place that day, not seen yet
        JsonObject other = saveItem("9", 1, true);
        // A different ID number makes this someone else's check. The same appointment time puts it
        // on the same day, and it is already signed in with number 1.
        other.addProperty("patientIdentityCardNumber", "110101198001010022");
        other.addProperty("appointmentDateTime", soon.get("appointmentDateTime").getAsString());
        other.addProperty("signInSign", 1);
        other.addProperty("serialNumber", "1");
        // deepCopy keeps the H002 changes from touching the other stored object.
        JsonObject elsewhere = other.deepCopy();                        // and one at another hospital's place of that name
        elsewhere.addProperty("hospitalCode", "H002");
        elsewhere.addProperty("appointmentRecordId", "8");
        server.save(ModulesBackend.CHECK_ITEMS, elsewhere);
        // Only the user's own two bookings are listed.
        RecyclerView list = page(home(), 1, 2);

        list.getChildAt(0).findViewById(R.id.appointment_sign_tv).performClick();
        assertEquals("预约检查时间前30分钟内才可以签到", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.appointment_sign_tv).performClick();
        // One other patient had signed in here, so the user gets number 2. The H002 copy is not
        // counted.
        waitUntil(() -> texts(list).contains("我的序号：2"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // The other patient's number 1 is shown as the one being called.
        assertTrue(texts(list), texts(list).contains("当前叫号：1"));
    }
}
