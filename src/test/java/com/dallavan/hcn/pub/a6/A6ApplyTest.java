package com.dallavan.hcn.pub.a6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLinePhoneApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineTextApplyActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import standin.BackendServer;

/** Job 2: apply for a text consultation with a description, and reach the (unpaid) payment screen. */
@RunWith(RobolectricTestRunner.class)
public class A6ApplyTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A6Support.start();
        A6Support.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static ConsultDocDetailVo docInfo(JsonObject d) {
        ConsultDocDetailVo vo = new ConsultDocDetailVo();
        vo.setDoctorId(d.get("doctorId").getAsString());
        vo.setOrgDoctorId(d.get("orgDoctorId").getAsInt());
        vo.setDoctorName(d.get("doctorName").getAsString());
        vo.setOrgId(d.get("orgId").getAsString());
        vo.setOrgName(d.get("orgName").getAsString());
        vo.setDeptId(d.get("deptId").getAsString());
        vo.setDeptName(d.get("deptName").getAsString());
        vo.setLevel(d.get("level").getAsString());
        vo.setLevelText(d.get("levelText").getAsString());
        vo.setImageConsultFlag(1);
        vo.setImageConsultPrice(30.0);
        vo.setImageConsultDiscountPrice(20.0);
        return vo;
    }

    @Test
    public void aTextConsultationIsSavedAndWaitsForPayment() throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnLineTextApplyActivity.class);
        start.putExtra("docInfo", docInfo(d));
        OnLineTextApplyActivity apply = Robolectric.buildActivity(OnLineTextApplyActivity.class, start).setup().get();

        // the patient picked on the patient screen comes back as its PatientEvent
        PatientVo patient = new PatientVo();
        patient.setPersonName("张三");
        patient.setMpiId("mpi-1");
        patient.setDob("1980-01-01");
        PatientEvent picked = new PatientEvent(patient, null);
        EventBus.getDefault().post(picked);
        assertEquals("张三", ((TextView) apply.findViewById(R.id.tv_patient_name)).getText().toString());

        ((EditText) apply.findViewById(R.id.msg)).setText("头痛三天，夜间加重，伴有恶心");
        apply.findViewById(R.id.submit).performClick();
        A6Support.waitFor(() -> !server.list("consult").isEmpty());

        JsonObject saved = (JsonObject) server.list("consult").get(0);
        assertEquals("imageAble", saved.get("consultType").getAsString());
        assertEquals("头痛三天，夜间加重，伴有恶心", URLDecoder.decode(saved.get("question").getAsString(), "UTF-8"));
        assertEquals(10, saved.get("consultStatus").getAsInt());

        Intent[] next = new Intent[1];
        A6Support.waitFor(() -> (next[0] = shadowOf(apply).getNextStartedActivity()) != null);
        assertEquals(OnLineConsultPayActivity.class.getName(), next[0].getComponent().getClassName());
        ConsultDetailVo order = (ConsultDetailVo) next[0].getSerializableExtra("consultDetial");
        assertEquals(saved.get("consultId").getAsString(), order.getConsultId());
        assertEquals(20.0, order.getPrice(), 0.001);

        OnLineConsultPayActivity pay = Robolectric.buildActivity(OnLineConsultPayActivity.class, next[0]).setup().get();
        assertEquals("李明", ((TextView) pay.findViewById(R.id.tv_doc_name)).getText().toString());
        assertTrue(((TextView) pay.findViewById(R.id.tv_type)).getText().toString().contains("图文咨询"));
        // nothing pays on the stand-in: the consultation stays awaiting payment
        assertEquals(10, saved.get("consultStatus").getAsInt());
    }

    @Test
    public void aPhoneConsultationTakesTheChosenTime() throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        A6Support.schedule(server, "s1", 101, 2, "2026-12-20", "09:00", "09:30");
        A6Support.schedule(server, "s2", 101, 2, "2026-12-20", "10:00", "10:30");
        ConsultDocDetailVo doc = docInfo(d);
        doc.setPhoneConsultFlag(1);
        doc.setPhoneConsultPrice(50.0);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnLinePhoneApplyActivity.class);
        start.putExtra("docInfo", doc);
        OnLinePhoneApplyActivity apply = Robolectric.buildActivity(OnLinePhoneApplyActivity.class, start).setup().get();
        A6Support.waitFor(() -> apply.datalist != null);

        PatientVo patient = new PatientVo();
        patient.setPersonName("张三");
        patient.setMpiId("mpi-1");
        patient.setDob("1980-01-01");
        patient.setPhoneNo("13800138006");
        EventBus.getDefault().post(new PatientEvent(patient, null));
        assertEquals("13800138006", ((TextView) apply.findViewById(R.id.et_phone)).getText().toString());

        // the time picker lists the free slots; the user picks 10:00-10:30
        apply.findViewById(R.id.ll_choose_time).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView rows = picker.getListView();
        assertEquals("2026-12-20 10:00-10:30", rows.getAdapter().getItem(1).toString());
        shadowOf(rows).performItemClick(1);
        ((EditText) apply.findViewById(R.id.msg)).setText("胸闷气短一周，活动后加重");
        apply.findViewById(R.id.submit).performClick();
        A6Support.waitFor(() -> !server.list("consult").isEmpty());

        JsonObject saved = (JsonObject) server.list("consult").get(0);
        assertEquals("telephone", saved.get("consultType").getAsString());
        assertEquals("s2", saved.get("scheduleId").getAsString());
        assertEquals("13800138006", saved.get("consultAskPhoneNo").getAsString());
        Intent[] next = new Intent[1];
        A6Support.waitFor(() -> (next[0] = shadowOf(apply).getNextStartedActivity()) != null);
        assertEquals(OnLineConsultPayActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aShortDescriptionIsRefused() throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnLineTextApplyActivity.class);
        start.putExtra("docInfo", docInfo(d));
        OnLineTextApplyActivity apply = Robolectric.buildActivity(OnLineTextApplyActivity.class, start).setup().get();
        PatientVo patient = new PatientVo();
        patient.setPersonName("张三");
        patient.setMpiId("mpi-1");
        PatientEvent picked = new PatientEvent(patient, null);
        EventBus.getDefault().post(picked);
        ((EditText) apply.findViewById(R.id.msg)).setText("头痛");
        apply.findViewById(R.id.submit).performClick();
        A6Support.waitFor(() -> true);
        assertEquals("病情描述不得少于10个字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(server.list("consult").isEmpty());
    }
}
