package com.dallavan.hcn.pub.a6;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLinePhoneApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** The rules the jobs rest on: which schedule slots can be chosen, and what each consultation state allows in the chat. */
@RunWith(RobolectricTestRunner.class)
public class A6RulesTest {
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = A6Support.start();
        userId = A6Support.logIn(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void schedule(String id, String date, String from, String to) {
        A6Support.schedule(server, id, 101, 2, date, from, to);
    }

    private OnLinePhoneApplyActivity phoneApply(JsonObject d) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnLinePhoneApplyActivity.class);
        start.putExtra("docInfo", A6ApplyTest.docInfo(d));
        return Robolectric.buildActivity(OnLinePhoneApplyActivity.class, start).setup().get();
    }

    @Test
    public void withEveryoneBookedThereIsNoTimeToChoose() throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        schedule("s1", "2026-12-20", "09:00", "09:30");
        A6Support.consult(server, userId, d, 22).addProperty("schedulingId", "s1");

        OnLinePhoneApplyActivity apply = phoneApply(d);
        A6Support.waitFor(() -> server.requests().stream().anyMatch(r -> "queryDoctorSchedulingList".equals(r.header("X-Service-Method"))));
        apply.findViewById(R.id.ll_choose_time).performClick();
        assertEquals("暂无排班", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the chat of a consultation in the given state, as ChatHelper does after logging in to the chat server. */
    private OnLineCosultChatDetailActivity chat(int status) throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        JsonObject c = A6Support.consult(server, userId, d, status);
        EMClient.getInstance().login("patient_" + userId, "pw", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String s) {
            }
        });
        OrderInfoVo order = new OrderInfoVo();
        order.consultId = c.get("consultId").getAsString();
        order.doctorId = "d1";
        order.doctorName = "李明";
        order.consultType = "imageAble";
        order.status = String.valueOf(status);
        ChatGroupVo group = new ChatGroupVo();
        group.groupId = "G" + order.consultId;
        group.doctorImUserName = "doctor_d1";
        group.patientImUserName = "patient_" + userId;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnLineCosultChatDetailActivity.class);
        start.putExtra("doctorImUserName", "doctor_d1");
        start.putExtra("loginUserId", "patient_" + userId);
        start.putExtra("OrderInfoVo", order);
        start.putExtra("chatGroup", group);
        return Robolectric.buildActivity(OnLineCosultChatDetailActivity.class, start).setup().get();
    }

    @Test
    public void aPaidConsultationWaitingForTheDoctorCanBeCancelledButNotWrittenIn() throws Exception {
        OnLineCosultChatDetailActivity chat = chat(21);
        TextView status = chat.findViewById(R.id.tv_status);
        A6Support.waitFor(() -> "待接诊".contentEquals(status.getText()));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.input_menu).getVisibility());
        assertEquals("后自动退款", ((TextView) chat.findViewById(R.id.instruction_tv)).getText().toString());
    }

    @Test
    public void anEndedConsultationOffersToConsultAgain() throws Exception {
        OnLineCosultChatDetailActivity chat = chat(11);
        TextView status = chat.findViewById(R.id.tv_status);
        A6Support.waitFor(() -> "已结束".contentEquals(status.getText()));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_consult_again).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.input_menu).getVisibility());
        assertEquals("订单时间：", ((TextView) chat.findViewById(R.id.left_time_tv)).getText().toString());
    }
}
