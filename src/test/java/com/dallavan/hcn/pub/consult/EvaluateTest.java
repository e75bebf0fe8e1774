/*
 * Seeds an ended consultation (status 11) for the signed-in user, plus one exported chat message
 * in which the doctor invites a rating, then walks from the hub's history into the consultation's
 * chat. The chat must show the ended state and the single message, and clicking its bubble opens
 * the rating screen. There three star rows, one label and a text are filled in and submitted. The
 * evaluation the server stored is then checked field by field, along with the evaluation id
 * written back into the seeded consultation.
 */
package com.dallavan.hcn.pub.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** From the hub, an ended consultation's chat: the doctor's invitation opens the rating, saved with its labels. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest {
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = ConsultSupport.start();
        userId = ConsultSupport.logIn(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theDoctorsInvitationOpensTheRatingWhichIsSavedWithItsLabels() throws Exception {
        JsonObject d = ConsultSupport.doctor(server, "d3", "李明", "心内科");  // a conversation of its own (the chat SDK keeps them per process)
        JsonObject c = ConsultSupport.consult(server, userId, d, 11);
        String consultId = c.get("consultId").getAsString();
        // the doctor's invitation to rate, as the chat server's export gives it
        JsonObject details = new JsonObject();
        // details carries the text shown in the bubble and the consultation it belongs to; it is
        // stored as a string inside ext.
        details.addProperty("content", "请您对本次问诊服务进行评价");
        details.addProperty("consultId", consultId);
        JsonObject ext = new JsonObject();
        // Only the patient is listed as able to see the message.
        JsonArray visible = new JsonArray();
        visible.add("patient_" + userId);
        ext.add("visibleUserName", visible);
        ext.addProperty("displayStyle", 3);
        ext.addProperty("contentType", 4);
        // ext holds details as a JSON string, and ext is itself a string inside payload, so the
        // message is JSON text within JSON text.
        ext.addProperty("details", details.toString());
        ext.addProperty("fromUserInfo", "{}");
        // The group id is "G" plus the consultation id, the same value as the record's groupId
        // below.
        ext.addProperty("groupId", "G" + consultId);
        ext.addProperty("consultId", consultId);
        JsonObject body = new JsonObject();
        body.addProperty("type", "txt");
        body.addProperty("msg", "[评价]");
        JsonArray bodies = new JsonArray();
        bodies.add(body);
        JsonObject payload = new JsonObject();
        // Sender and receiver use the doctor_ and patient_ prefixes with the doctor id and the
        // user id, so doctor_d3 matches the doctor seeded above.
        payload.addProperty("from", "doctor_d3");
        payload.addProperty("to", "patient_" + userId);
        payload.add("bodies", bodies);
        payload.addProperty("ext", ext.toString());
        JsonObject record = new JsonObject();
        record.addProperty("msg_id", "m-" + consultId);
        // Timed one minute in the past.
        record.addProperty("timestamp", System.currentTimeMillis() - 60000);
        record.addProperty("from", "doctor_d3");
        record.addProperty("to", "patient_" + userId);
        record.addProperty("chat_type", "chat");
        record.addProperty("groupId", "G" + consultId);
        record.add("payload", payload);
        server.save("chatMessage", record);

        ConsultSupport.hub().findViewById(R.id.rl_my_wz_his).performClick();
        Activity tabs = ConsultSupport.next();
        // The history holds the one consultation; for an ended consultation, opening it leads to
        // the chat screen.
        ConsultSupport.list(tabs, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        OnLineCosultChatDetailActivity chat = (OnLineCosultChatDetailActivity) ConsultSupport.next();
        ConsultSupport.waitFor(() -> "已结束".contentEquals(((android.widget.TextView) chat.findViewById(R.id.tv_status)).getText()));
        assertEquals(View.GONE, chat.findViewById(R.id.input_menu).getVisibility());         // nothing more is written
        assertEquals(View.VISIBLE, chat.findViewById(R.id.tv_consult_again).getVisibility());
        ListView list = ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        // Exactly one row: the invitation is the only message in the conversation.
        ConsultSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ConsultSupport.layout(chat);
        View bubble = list.getChildAt(0).findViewById(R.id.bubble);
        assertTrue(ConsultSupport.shows(bubble, "请您对本次问诊服务进行评价"));
        // A positive height shows that the layout call above really laid the row out, not just
        // created it.
        assertTrue(bubble.getHeight() > 0);
        bubble.performClick();

        OnLineGoEvaluateActivity rate = (OnLineGoEvaluateActivity) ConsultSupport.next();
        ViewGroup items = rate.findViewById(R.id.layEvaluateItem);
        // The rating screen builds three rating rows once its items load.
        ConsultSupport.waitFor(() -> items.getChildCount() == 3);
        int[] stars = {5, 4, 5};
        for (int i = 0; i < 3; i++) {
            ViewGroup bar = items.getChildAt(i).findViewById(R.id.ratingBar);
            // Star k is child k - 1 of the bar: a 5 clicks child 4, and a 4 clicks child 3.
            bar.getChildAt(stars[i] - 1).performClick();
        }
        ViewGroup labels = rate.findViewById(R.id.layItem);
        labels.getChildAt(1).performClick();                            // 解答专业
        ((EditText) rate.findViewById(R.id.msg)).setText("医生很耐心");
        rate.findViewById(R.id.tv_submit).performClick();
        ConsultSupport.waitFor(rate::isFinishing);

        // The first stored evaluation; objectId must be the doctor and businessId the
        // consultation.
        JsonObject saved = (JsonObject) server.list("evaluation").get(0);
        assertEquals("d3", saved.get("objectId").getAsString());
        assertEquals(consultId, saved.get("businessId").getAsString());
        assertEquals("解答专业", saved.getAsJsonArray("labelList").get(0).getAsJsonObject().get("content").getAsString());
        // Item index 1 was given four stars, so its level is 4.0.
        assertEquals(4.0f, saved.getAsJsonArray("itemList").get(1).getAsJsonObject().get("level").getAsFloat(), 0.01);
        // Set to 0 by ConsultSupport.consult; the server writes the new evaluation's id into that
        // same object.
        assertTrue(c.get("evaluationId").getAsInt() > 0);
    }
}
