package com.dallavan.hcn.pub.a7;

import static com.dallavan.hcn.pub.a7.A7Support.json;
import static com.dallavan.hcn.pub.a7.A7Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.AppBackend;
import standin.BackendServer;

/** Job 3: cancel a consultation with a reason from the dictionary. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class A7ConsultCancelTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A7Support.server();
        server.list("dic:pcn.consultation.dictionary.consultCancelReason").clear();    // this hospital's two reasons
        AppBackend.dictionary(server, "pcn.consultation.dictionary.consultCancelReason", "01", "病情已好转", null);
        AppBackend.dictionary(server, "pcn.consultation.dictionary.consultCancelReason", "02", "选错了医生", null);
        server.save("consult", json("consultId", "C-9", "consultType", "returnVisit", "consultStatus", 10,
                "personName", "张三", "deptName", "心内科", "doctorName", "李医生"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReasonIsRequiredThenTheConsultationIsCancelledWithIt() throws Exception {
        ConsultDetailVo item = new ConsultDetailVo();
        item.setConsultId("C-9");
        item.setPersonName("张三");
        item.setDeptName("心内科");
        item.setDoctorName("李医生");
        item.setCreateTime("2026-12-01 09:30:00");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReVisitConsultCancelActivity.class).putExtra("item", item);
        ReVisitConsultCancelActivity screen = Robolectric.buildActivity(ReVisitConsultCancelActivity.class, start).setup().get();
        assertEquals("李医生", ((TextView) screen.findViewById(R.id.tv_doc_name)).getText().toString());
        RecyclerView reasons = screen.findViewById(R.id.recyclerView);
        waitFor(() -> A7Support.count(reasons) == 2);

        screen.findViewById(R.id.submit).performClick();               // no reason picked: nothing is sent
        waitFor(() -> true);
        assertEquals(0, A7Support.calls(server, "orderModify"));

        A7Support.row(reasons, 1).performClick();                      // 选错了医生
        screen.findViewById(R.id.submit).performClick();
        waitFor(screen::isFinishing);
        JsonObject consult = (JsonObject) server.list("consult").get(0);
        assertEquals(12, consult.get("consultStatus").getAsInt());
        assertEquals("选错了医生", consult.get("cancelReason").getAsString());
    }

    @Test
    public void aConsultationAlreadyUnderWayCannotBeCancelled() throws Exception {
        ((JsonObject) server.list("consult").get(0)).addProperty("consultStatus", 22);   // 进行中
        ConsultDetailVo item = new ConsultDetailVo();
        item.setConsultId("C-9");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ReVisitConsultCancelActivity.class).putExtra("item", item);
        ReVisitConsultCancelActivity screen = Robolectric.buildActivity(ReVisitConsultCancelActivity.class, start).setup().get();
        RecyclerView reasons = screen.findViewById(R.id.recyclerView);
        waitFor(() -> A7Support.count(reasons) == 2);
        A7Support.row(reasons, 0).performClick();
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> A7Support.calls(server, "orderModify") == 1);
        waitFor(() -> true);
        assertFalse(screen.isFinishing());
        assertEquals(22, ((JsonObject) server.list("consult").get(0)).get("consultStatus").getAsInt());
        assertTrue(A7Support.calls(server, "orderModify") == 1);
    }
}
