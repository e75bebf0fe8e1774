package com.dallavan.hcn.pub.a4;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentConfirmInfoActivity;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentSubmitActivity;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentSubmitInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentUserInfo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.AppA4Backend;
import standin.BackendServer;

/** Job 4: the inpatient appointment (住院预约, home service "0111"): admission proof, submit, existing one, cancel. */
@RunWith(RobolectricTestRunner.class)
public class A4InpatientAppointmentTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A4Support.start();
        A4Support.visitedHospital();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anAdmissionProofLeadsToASubmittedAppointment() throws Exception {
        JsonObject proof = new JsonObject();
        proof.addProperty("hospitalCode", A4Support.ORG);
        proof.addProperty("certificateNo", A4Support.ID_NO);
        proof.addProperty("hospitalProveCode", "RYZ-9");
        proof.addProperty("deptCode", "01");
        proof.addProperty("deptName", "外科");
        proof.addProperty("doctorName", "李医生");
        proof.addProperty("proveDate", "2026-12-10 10:00:00");
        proof.addProperty("diagnosis", "阑尾炎");
        server.save(AppA4Backend.PROOF, proof);
        JsonObject ward = new JsonObject();
        ward.addProperty("orgId", A4Support.ORG);
        ward.addProperty("code", "01");
        server.save(AppA4Backend.WARD, ward);

        HospitalizationAppointmentMainActivity main = Robolectric.buildActivity(HospitalizationAppointmentMainActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        A4Support.waitFor(() -> main.findViewById(R.id.hospitalization_appointment_certificate_num) != null);
        assertEquals("NO.RYZ-9", ((TextView) main.findViewById(R.id.hospitalization_appointment_certificate_num)).getText().toString());
        main.findViewById(R.id.hospitalization_appointment_next_btn).performClick();
        Intent confirm = A4Support.nextStarted();
        assertEquals(HospitalizationAppointmentConfirmInfoActivity.class.getName(), confirm.getComponent().getClassName());
        ElectronicResidentCardInfo card = (ElectronicResidentCardInfo) confirm.getSerializableExtra("ElectronicResidentCardInfo");
        assertEquals("02", card.getAppointmentType());

        // the confirmed details, as the confirmation page hands them to the submit page
        HospitalizationAppointmentUserInfo person = new HospitalizationAppointmentUserInfo();
        person.personName = "张三";
        person.mpiId = A4Support.MPI;
        person.phoneNo = "13900139000";
        HospitalizationAppointmentSubmitInfo info = new HospitalizationAppointmentSubmitInfo();
        info.setHospitalCode(A4Support.ORG);
        info.setHospitalName("示例医院");
        info.setCertificateType("01");
        info.setCertificateNo(A4Support.ID_NO);
        info.setDeptCode(card.getDeptCode());
        info.setDeptName(card.getDeptName());
        info.setHospitalProveCode(card.getHospitalProveCode());
        info.setContacts("李四");
        info.setContactsPhone("13800138000");
        info.setRelation("2");
        HospitalizationAppointmentSubmitActivity submit = Robolectric.buildActivity(HospitalizationAppointmentSubmitActivity.class,
                new Intent().putExtra("AppointmentUserInfo", person).putExtra("SubmitInfo", info)).setup().get();
        assertEquals("外科", ((TextView) submit.findViewById(R.id.dept_name)).getText().toString());
        View single = submit.findViewById(R.id.single_room);
        A4Support.waitFor(() -> single.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, submit.findViewById(R.id.vip_room).getVisibility());   // the hospital has no VIP ward
        single.performClick();
        submit.findViewById(R.id.submit_btn).performClick();
        Intent back = A4Support.nextStarted();
        assertEquals(HospitalizationAppointmentMainActivity.class.getName(), back.getComponent().getClassName());
        JsonObject kept = (JsonObject) server.list(AppA4Backend.APPOINTMENT).get(0);
        assertEquals("01", kept.get("wardType").getAsString());
        assertEquals("RYZ-9", kept.get("hospitalProveCode").getAsString());
        assertEquals(A4Support.MPI, kept.get("mpiId").getAsString());
    }

    @Test
    public void anExistingAppointmentIsShownAndCanBeCancelled() throws Exception {
        JsonObject appointment = new JsonObject();
        appointment.addProperty("recordId", 7);
        appointment.addProperty("status", "01");
        appointment.addProperty("orgId", A4Support.ORG);
        appointment.addProperty("mpiId", A4Support.MPI);
        appointment.addProperty("personName", "张三");
        appointment.addProperty("hospitalName", "示例医院");
        appointment.addProperty("deptName", "外科");
        appointment.addProperty("hospitalProveCode", "RYZ-7");
        appointment.addProperty("wardTypeName", "单人间");
        appointment.addProperty("expectDate", "2026-12-20 08:00:00");
        appointment.addProperty("contactsPhone", "13800138000");
        server.save(AppA4Backend.APPOINTMENT, appointment);

        HospitalizationAppointmentMainActivity main = Robolectric.buildActivity(HospitalizationAppointmentMainActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        A4Support.waitFor(() -> main.findViewById(R.id.appointment_status) != null);
        assertEquals("已预约", ((TextView) main.findViewById(R.id.appointment_status)).getText().toString());
        assertEquals("2026-12-20", ((TextView) main.findViewById(R.id.appointment_date)).getText().toString());

        main.findViewById(R.id.hospitalization_appointment_cancel_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cancel_reason)).setText("行程有变");
        dialog.findViewById(R.id.confirm_btn).performClick();
        A4Support.waitFor(main::isFinishing);
        assertEquals("03", appointment.get("status").getAsString());
        assertEquals("行程有变", appointment.get("cancelReason").getAsString());
    }
}
