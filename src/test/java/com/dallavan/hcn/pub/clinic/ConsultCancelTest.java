/*
 * Tests cancelling a return-visit consultation. Each test reaches ReVisitConsultCancelActivity,
 * waits for the two seeded cancel reasons, picks one and submits. It then checks the consult
 * record the BackendServer keeps. setUp replaces the hospital's reason dictionary with exactly two
 * entries and saves one return visit, C-9, at status 10 for the logged-in user. The cancel screen
 * is reached either through the hub's history and the detail's cancel button, or through a history
 * adapter the test builds. Submissions are counted by the backend's orderModify calls.
 */
package com.dallavan.hcn.pub.clinic;

import static com.dallavan.hcn.pub.clinic.ClinicSupport.json;
import static com.dallavan.hcn.pub.clinic.ClinicSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.consult.ConsultSupport;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineHistoryAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.AppBackend;
import standin.BackendServer;

/** From the hub's 我的问诊, a return visit awaiting payment is cancelled with a reason from the hospital's list. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConsultCancelTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ClinicSupport.server();
        // Clears whatever reasons the shared server setup stored, so the recycler holds exactly
        // the two added next and row indexes 0 and 1 map to them.
        server.list("dic:pcn.consultation.dictionary.consultCancelReason").clear();    // this hospital's two reasons
        AppBackend.dictionary(server, "pcn.consultation.dictionary.consultCancelReason", "01", "病情已好转", null);
        AppBackend.dictionary(server, "pcn.consultation.dictionary.consultCancelReason", "02", "选错了医生", null);
        // Status 10 is awaiting payment. createUserId is set to ClinicSupport.userId so the visit
        // appears in the logged-in user's history.
        server.save("consult", json("consultId", "C-9", "consultType", "returnVisit", "consultStatus", 10,
                "personName", "张三", "deptName", "心内科", "doctorName", "李医生", "createUserId", ClinicSupport.userId,
                "question", "%E9%9C%80%E8%A6%81%E7%BB%A7%E7%BB%AD%E5%BC%80%E8%8D%AF", "gender", "1",
                "createTime", "2026-12-01 09:30:00"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 我的问诊, the return visit, its 取消咨询: the cancel screen. */
    private static ReVisitConsultCancelActivity cancelScreen() throws Exception {
        // Row 0 of the history is C-9, the only seeded consult.
        ConsultSupport.hub().findViewById(R.id.rl_my_wz_his).performClick();
        Activity tabs = ConsultSupport.next();
        ConsultSupport.list(tabs, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        ReVisitMedicineConsultDetailActivity detail = (ReVisitMedicineConsultDetailActivity) ConsultSupport.next();
        // Waits until the detail has loaded the doctor name before clicking its cancel button, so
        // the cancel screen opens for a loaded consult.
        waitFor(() -> "李医生".contentEquals(((TextView) detail.findViewById(R.id.tv_doc_name)).getText()));
        detail.findViewById(R.id.tv_cancel).performClick();
        return (ReVisitConsultCancelActivity) ConsultSupport.next();
    }

    @Test
    public void aReasonIsRequiredThenTheConsultationIsCancelledWithIt() throws Exception {
        ReVisitConsultCancelActivity screen = cancelScreen();
        assertEquals("李医生", ((TextView) screen.findViewById(R.id.tv_doc_name)).getText().toString());
        RecyclerView reasons = screen.findViewById(R.id.recyclerView);
        // Both dictionary entries must be rendered before a reason row can be clicked.
        waitFor(() -> ClinicSupport.count(reasons) == 2);

        screen.findViewById(R.id.submit).performClick();               // no reason picked: nothing is sent
        waitFor(() -> true);
        // Zero orderModify calls: submitting without a reason sends nothing to the backend.
        assertEquals(0, ClinicSupport.calls(server, "orderModify"));

        ClinicSupport.row(reasons, 1).performClick();                  // 选错了医生
        screen.findViewById(R.id.submit).performClick();
        // The screen finishing marks a successful cancel, and only after that is the stored record
        // read.
        waitFor(screen::isFinishing);
        JsonObject consult = (JsonObject) server.list("consult").get(0);
        // A cancelled visit moves to status 12. The picked reason's text, not its code 02, is
        // stored as cancelReason.
        assertEquals(12, consult.get("consultStatus").getAsInt());
        assertEquals("选错了医生", consult.get("cancelReason").getAsString());
    }

    @Test
    public void aConsultationThatGotUnderWayMeanwhileIsNotCancelled() throws Exception {
        ReVisitConsultCancelActivity screen = cancelScreen();
        ((JsonObject) server.list("consult").get(0)).addProperty("consultStatus", 22);   // paid and taken up meanwhile
        RecyclerView reasons = screen.findViewById(R.id.recyclerView);
        waitFor(() -> ClinicSupport.count(reasons) == 2);
        ClinicSupport.row(reasons, 0).performClick();
        screen.findViewById(R.id.submit).performClick();
        // The request still reaches the backend once.
        waitFor(() -> ClinicSupport.calls(server, "orderModify") == 1);
        waitFor(() -> true);
        // The screen stays open and the record keeps status 22, so a visit already under way is
        // not cancelled.
        assertFalse(screen.isFinishing());
        assertEquals(22, ((JsonObject) server.list("consult").get(0)).get("consultStatus").getAsInt());
    }

    /** A paid return visit (21) in the revisit history list: its 取消预约 opens the cancel screen for that visit. */
    @Test
    public void theHistoryListsCancelButtonCancelsThatVisit() throws Exception {
        // Kept as a handle on the stored record. Status 21 is set on it before the list loads, and
        // the cancellation is read back from it at the end.
        JsonObject visit = (JsonObject) server.list("consult").get(0);
        visit.addProperty("consultStatus", 21);
        ConsultSupport.hub().findViewById(R.id.rl_my_wz_his).performClick();
        Activity tabs = ConsultSupport.next();
        RecyclerView list = ConsultSupport.list(tabs, R.id.recyclerview, 1);
        // Replaces the list's adapter with a ReVisitMedicineHistoryAdapter fed the record parsed
        // into ConsultDetailVo. For this paid visit, the row's tv_state acts as the cancel button.
        ReVisitMedicineHistoryAdapter history = new ReVisitMedicineHistoryAdapter(tabs, R.layout.onlien_layout_consult_item);
        history.setDatas(JSON.parseArray("[" + visit + "]", ConsultDetailVo.class));   // the rows as the list parses them
        list.setAdapter(history);
        ClinicSupport.row(list, 0).findViewById(R.id.tv_state).performClick();          // 取消预约
        ReVisitConsultCancelActivity screen = (ReVisitConsultCancelActivity) ConsultSupport.next();
        assertEquals("李医生", ((TextView) screen.findViewById(R.id.tv_doc_name)).getText().toString());
        RecyclerView reasons = screen.findViewById(R.id.recyclerView);
        waitFor(() -> ClinicSupport.count(reasons) == 2);
        ClinicSupport.row(reasons, 0).performClick();                  // 病情已好转
        screen.findViewById(R.id.submit).performClick();
        waitFor(screen::isFinishing);
        // The backend updated the held record to status 12 with the first reason's text.
        assertEquals(12, visit.get("consultStatus").getAsInt());
        assertEquals("病情已好转", visit.get("cancelReason").getAsString());
    }
}
