package com.dallavan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.callback.organization.OnMultiOrganizationListener;
import com.dallavan.checkappointment.callback.organization.SelectOrganizationCallback;
import com.dallavan.checkappointment.common.CheckAppointmentHomeActivity;
import com.dallavan.checkappointment.model.OrganizationInfoVo;
import com.dallavan.checkappointment.model.PatientInfoVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkappointment.outpatients.activity.OutPatientsAppointActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
    }
}
