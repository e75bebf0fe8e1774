package com.dallavan.hcn.pub.a6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BackendServer;

/** Job 4: chat with the doctor of a running consultation: the history is loaded, a message sent is kept and shown. */
@RunWith(RobolectricTestRunner.class)
public class A6ChatTest {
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

    @Test
    public void historyIsLoadedAndASentMessageIsKeptAndShown() throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        JsonObject c = A6Support.consult(server, userId, d, 22);
        String consultId = c.get("consultId").getAsString();
        // what the doctor wrote before, as the chat server's export gives it
        JsonObject body = new JsonObject();
        body.addProperty("type", "txt");
        body.addProperty("msg", "您好，请问哪里不舒服？");
        JsonArray bodies = new JsonArray();
        bodies.add(body);
        JsonObject payload = new JsonObject();
        payload.addProperty("from", "doctor_d1");
        payload.addProperty("to", "patient_" + userId);
        payload.add("bodies", bodies);
        JsonObject record = new JsonObject();
        record.addProperty("msg_id", "m-" + consultId);
        record.addProperty("timestamp", System.currentTimeMillis() - 60000);
        record.addProperty("from", "doctor_d1");
        record.addProperty("to", "patient_" + userId);
        record.addProperty("chat_type", "chat");
        record.addProperty("groupId", "G" + consultId);
        record.add("payload", payload);
        server.save("chatMessage", record);

        OnLineHistoryTabActivity tabs = Robolectric.buildActivity(OnLineHistoryTabActivity.class).setup().get();
        A6Support.waitFor(() -> {
            RecyclerView rv = tabs.findViewById(R.id.recyclerview);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 1;
        });
        A6Support.layout(tabs);
        ((RecyclerView) tabs.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent[] toChat = new Intent[1];
        A6Support.waitFor(() -> (toChat[0] = shadowOf(tabs).getNextStartedActivity()) != null);
        assertEquals(OnLineCosultChatDetailActivity.class.getName(), toChat[0].getComponent().getClassName());
        assertTrue(EMClient.getInstance().isLoggedInBefore());

        OnLineCosultChatDetailActivity chat = Robolectric.buildActivity(OnLineCosultChatDetailActivity.class, toChat[0]).setup().get();
        TextView status = chat.findViewById(R.id.tv_status);
        A6Support.waitFor(() -> "进行中".contentEquals(status.getText()));
        EaseChatInputMenu input = chat.findViewById(R.id.input_menu);
        assertEquals(View.VISIBLE, input.getVisibility());

        ListView list = (ListView) ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        A6Support.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        A6Support.layout(chat);
        assertTrue(A6Support.shows(list, "您好，请问哪里不舒服？"));

        input.getEditText().setText("头痛三天了");
        input.getSendButton().performClick();
        A6Support.waitFor(() -> list.getAdapter().getCount() == 2);
        A6Support.layout(chat);
        assertTrue(A6Support.shows(list, "头痛三天了"));

        List<EMMessage> sent = EMClient.getInstance().chatManager().getSentMessages();
        EMMessage last = sent.get(sent.size() - 1);
        assertEquals("头痛三天了", ((EMTextMessageBody) last.getBody()).getMessage());
        assertEquals("doctor_d1", last.getTo());
        assertEquals("G" + consultId, last.getStringAttribute("groupId"));
        assertEquals(consultId, last.getStringAttribute("consultId"));
        assertEquals(EMMessage.Status.SUCCESS, last.status());
        // kept: the conversation with the doctor holds the history and the new message
        assertEquals(2, EMClient.getInstance().chatManager().getConversation("doctor_d1").getAllMsgCount());
    }
}
