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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.callback.pay.PayResultCallback;
import com.dallavan.checkappointment.common.CancelAppointActivity;
import com.dallavan.checkappointment.common.PrepareReAppointActivity;
import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkappointment.inpatients.activity.InPatientAppointActivity;
import com.dallavan.checkappointment.outpatients.activity.OutPatientsAppointActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.ModulesBackend;

public class ModulesCheckAppointmentTest extends ModulesTestBase {

    @Before
    public void initModule() throws Exception {
        // the calls CheckAppointmentHelper makes, with the stand-in's URL
        freshProcess(CheckAppointConfig.class);
        CheckAppointConfig.setBaseUrl(baseUrl());
        CheckAppointConfig.setTypeOfUser(TypeOfUser.JKCS);
        CheckAppointConfig.setIsSingleOrg(false);
        CheckAppointConfig.setUtype("1");
        CheckAppointConfig.init(app);
        CheckAppointConfig.setToken("token-1");
        CheckAppointConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
            @Override
            public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                OrganizationInfoVo org = new OrganizationInfoVo();
                org.setOrgCode("H001");
                org.setOrgName("第一人民医院");
                return org;
            }

            @Override
            public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {
            }
        });
        PatientInfoVo patient = new PatientInfoVo();
        patient.setPatientName("张三");
        patient.setPatientIdCardType(1);
        patient.setPatientIdCardNumber("330102199001011234");
        CheckAppointConfig.setPatientInfoVo(patient);
    }

    private JsonObject saveItem(String id, int patientType, boolean appointed) {
        JsonObject item = new JsonObject();
        item.addProperty("appointmentRecordId", id);
        item.addProperty("checkRequestNumber", "CR2026121400" + id);
        item.addProperty("checkItemName", "腹部B超");
        item.addProperty("patientIdentityCardNumber", "330102199001011234");
        item.addProperty("patientType", patientType);
        item.addProperty("appointed", appointed);
        server.save(ModulesBackend.CHECK_ITEMS, item);
        return item;
    }

    private CheckAppointmentHomeActivity home() {
        Intent intent = new Intent(app, CheckAppointmentHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return Robolectric.buildActivity(CheckAppointmentHomeActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsHospitalPatientCountsAndServerSettings() throws Exception {
        saveItem("1", 1, false);
        saveItem("2", 1, false);
        saveItem("3", 1, true);
        saveItem("4", 2, false);
        JsonObject setting = new JsonObject();
        setting.addProperty("orgCode", "H001");
        setting.addProperty("exPropertyCode", "011202");
        setting.addProperty("exPropertyData", "48");
        server.save(ModulesBackend.CHECK_CONFIG, setting);

        CheckAppointmentHomeActivity activity = home();
        TextView outCount = activity.findViewById(R.id.outpatient_unappoint_num_tv);
        waitUntil(() -> outCount.getVisibility() == View.VISIBLE);

        assertEquals("第一人民医院", ((TextView) activity.findViewById(R.id.toolbar_title_tv)).getText().toString());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.patient_name_tv)).getText().toString());
        assertEquals("2", outCount.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.inpatient_unappoint_num_tv)).getText().toString());
        waitUntil(() -> "48".equals(Const.systemConfigMap.get("EA_cxl_appt_ddl")));
        assertEquals("2", Const.systemConfigMap.get("EA_update_Times"));
        assertEquals("token-1", server.requests().get(0).header("X-Access-Token"));
    }

    @Test
    public void bookAnOutpatientCheckThenSeeItBookedWithBarcodeTimeCountdownAndQueue() throws Exception {
        JsonObject toBook = saveItem("1", 1, false);
        JsonArray periods = new JsonArray();
        periods.add("2026-12-20 09:00-09:30");
        periods.add("2026-12-20 10:00-10:30");
        toBook.add("timePeriods", periods);
        JsonObject signed = saveItem("2", 1, true);
        signed.addProperty("timePeriod", "2026-12-19 08:00-08:30");
        signed.addProperty("feeStatus", 1);
        signed.addProperty("signInSign", 1);
        signed.addProperty("serialNumber", "5");

        CheckAppointmentHomeActivity home = home();
        waitUntil(() -> Const.systemConfigMap.get("EA_checkin_type") != null);
        home.findViewById(R.id.outpatients_appoint_ll).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OutPatientsAppointActivity.class.getName(), next.getComponent().getClassName());
        OutPatientsAppointActivity screen = Robolectric.buildActivity(OutPatientsAppointActivity.class, next).setup().visible().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        waitUntil(() -> texts(pager.getChildAt(0)).contains("CR20261214001"));

        // book: pick the second period offered
        ViewGroup toBookList = pager.getChildAt(0).findViewById(R.id.recycler_view);
        toBookList.getChildAt(0).findViewById(R.id.appointment_go_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        waitUntil(() -> toBook.get("appointed").getAsBoolean());
        assertEquals("2026-12-20 10:00-10:30", toBook.get("timePeriod").getAsString());

        pager.setCurrentItem(1);
        waitUntil(() -> texts(pager).contains("我的序号：5"));
        RecyclerView booked = pager.getChildAt(1).findViewById(R.id.recycler_view);
        waitUntil(() -> booked.getChildCount() == 2);
        View bookedRow = booked.getChildAt(0);
        String row = texts(bookedRow);
        assertTrue(row, row.contains("申请单号：CR20261214001") && row.contains("预约时间：2026-12-20 10:00-10:30"));
        assertTrue(row, row.matches("(?s).*剩余(29|30)分\\d\\d秒.*"));
        assertNotNull(((ImageView) bookedRow.findViewById(R.id.check_request_no_iv)).getDrawable());
        String signedRow = texts(booked.getChildAt(1));
        assertTrue(signedRow, signedRow.contains("已支付") && signedRow.contains("当前叫号：1"));

        // inpatient checks to book are on their own screen
        saveItem("3", 2, false).addProperty("checkItemName", "胸部CT");
        home.findViewById(R.id.inpatients_appoint_ll).performClick();
        InPatientAppointActivity inpatient = Robolectric.buildActivity(InPatientAppointActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        waitUntil(() -> texts(inpatient.findViewById(R.id.fragment_container)).contains("胸部CT"));
        assertEquals(2, Const.patientType);
    }

    private static String inHours(double hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + (long) (hours * 3600000)));
    }

    private JsonObject booked(String id, double hoursAhead, int feeStatus) {
        JsonObject item = saveItem(id, 1, true);
        item.addProperty("appointmentDateTime", inHours(hoursAhead));
        item.addProperty("timePeriod", inHours(hoursAhead).substring(0, 16));
        item.addProperty("feeStatus", feeStatus);
        if (feeStatus == 0) item.addProperty("appointedAt", System.currentTimeMillis());
        return item;
    }

    private final long[] distance = {0};
    private final List<PayResultCallback> payRequests = new ArrayList<>();

    /** The booked-checks list as the outpatient screen shows it; sign-in on arrival is switched on. */
    private RecyclerView bookedList(int rows) throws Exception {
        JsonObject signType = new JsonObject();
        signType.addProperty("orgCode", "H001");
        signType.addProperty("exPropertyCode", "011206");
        signType.addProperty("exPropertyData", "2");
        server.save(ModulesBackend.CHECK_CONFIG, signType);
        CheckAppointConfig.getInstance().setOnLocationDistanceListener((lat, lon) -> distance[0])
                .setOnPayListener(payRequests::add);
        CheckAppointmentHomeActivity home = home();
        waitUntil(() -> "2".equals(Const.systemConfigMap.get("EA_checkin_type")));
        home.findViewById(R.id.outpatients_appoint_ll).performClick();
        OutPatientsAppointActivity screen = Robolectric.buildActivity(OutPatientsAppointActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        idleFor(100);
        RecyclerView list = pager.getChildAt(1).findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() == rows);
        return list;
    }

    @Test
    public void cancelAndChangeOnlyBeforeTheDeadline() throws Exception {
        booked("1", 48, 1);
        booked("2", 2, 1);
        RecyclerView list = bookedList(2);
        Activity screen = (Activity) list.getContext();

        list.getChildAt(1).findViewById(R.id.appointment_cancel_tv).performClick();
        assertEquals("距检查时间24小时内的预约不可取消", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.appointment_change_tv).performClick();
        assertEquals("距检查时间24小时内的预约不可更改", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        list.getChildAt(0).findViewById(R.id.appointment_change_tv).performClick();
        assertEquals(PrepareReAppointActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(0).findViewById(R.id.appointment_cancel_tv).performClick();
        Intent cancel = shadowOf(screen).getNextStartedActivity();
        CancelAppointActivity cancelScreen = Robolectric.buildActivity(CancelAppointActivity.class, cancel).setup().get();
        ((EditText) cancelScreen.findViewById(R.id.cancel_reason_et)).setText("时间冲突");
        cancelScreen.findViewById(R.id.confirm_tv).performClick();
        waitUntil(cancelScreen::isFinishing);
        assertEquals("时间冲突", ((JsonObject) server.list(ModulesBackend.CHECK_CANCELLED).get(0)).get("cancelReason").getAsString());
        waitUntil(() -> list.getChildCount() == 1);   // the list refreshes
    }

    @Test
    public void signInOnlyWithinTheWindowAndDistance() throws Exception {
        booked("1", 2, 1);
        booked("2", 0.25, 1);
        RecyclerView list = bookedList(2);

        list.getChildAt(0).findViewById(R.id.appointment_sign_tv).performClick();
        assertEquals("预约检查时间前30分钟内才可以签到", ShadowToast.getTextOfLatestToast());
        distance[0] = 500;
        list.getChildAt(1).findViewById(R.id.appointment_sign_tv).performClick();
        assertEquals("距离医院100米内才可以签到", ShadowToast.getTextOfLatestToast());
        distance[0] = 50;
        list.getChildAt(1).findViewById(R.id.appointment_sign_tv).performClick();
        waitUntil(() -> texts(list).contains("我的序号：1"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidCheckIsPaidThroughTheHost() throws Exception {
        JsonObject unpaid = booked("1", 48, 0);
        RecyclerView list = bookedList(1);
        assertTrue(texts(list), texts(list).matches("(?s).*剩余(29|30)分\\d\\d秒.*"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.appointment_change_tv).getVisibility());

        list.getChildAt(0).findViewById(R.id.appointment_pay_tv).performClick();
        assertEquals(1, payRequests.size());
        payRequests.get(0).onPayResult(false);   // the host's payment did not go through
        idleFor(300);
        assertTrue(texts(list).contains("剩余"));

        unpaid.addProperty("feeStatus", 1);      // the hospital has the fee now
        payRequests.get(0).onPayResult(true);
        waitUntil(() -> texts(list).contains("已支付"));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.appointment_change_tv).getVisibility());
    }
}
