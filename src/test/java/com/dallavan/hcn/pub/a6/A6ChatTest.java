package com.dallavan.hcn.pub.a6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BackendServer;

/** Job 5: from the hub, chat with the doctor of a running consultation: the history loads, two messages sent are read back. */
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
    public void twoMessagesAreSentAndReadBack() throws Exception {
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

        OnLineCosultChatDetailActivity chat = openChat();
        TextView left = chat.findViewById(R.id.left_time_tv);
        A6Support.waitFor(() -> left.getText().toString().startsWith("47小时59分"));     // 48 hours to go
        ListView list = messages(chat, 1);
        assertTrue(A6Support.shows(list, "您好，请问哪里不舒服？"));

        EaseChatInputMenu input = chat.findViewById(R.id.input_menu);
        assertEquals(View.VISIBLE, input.getVisibility());
        for (String text : new String[]{"头痛三天了", "吃了布洛芬也不见好"}) {
            input.getEditText().setText(text);
            input.getSendButton().performClick();
        }
        List<EMMessage> sent = EMClient.getInstance().chatManager().getSentMessages();
        EMMessage last = sent.get(sent.size() - 1);
        assertEquals("吃了布洛芬也不见好", ((EMTextMessageBody) last.getBody()).getMessage());
        assertEquals("doctor_d1", last.getTo());
        assertEquals("G" + consultId, last.getStringAttribute("groupId"));
        assertEquals(consultId, last.getStringAttribute("consultId"));
        chat.finish();

        // opened again from the history, the two messages are read back
        ListView again = messages(openChat(), 3);
        assertTrue(A6Support.shows(again, "头痛三天了"));
        assertTrue(A6Support.shows(again, "吃了布洛芬也不见好"));
    }

    /** The hub's 我的问诊, the running consultation: its chat. */
    private OnLineCosultChatDetailActivity openChat() throws Exception {
        A6Support.hub().findViewById(R.id.rl_my_wz_his).performClick();
        OnLineHistoryTabActivity tabs = (OnLineHistoryTabActivity) A6Support.next();
        A6Support.list(tabs, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        OnLineCosultChatDetailActivity chat = (OnLineCosultChatDetailActivity) A6Support.next();
        TextView status = chat.findViewById(R.id.tv_status);
        A6Support.waitFor(() -> "进行中".contentEquals(status.getText()));
        return chat;
    }

    private static ListView messages(OnLineCosultChatDetailActivity chat, int count) throws Exception {
        ListView list = (ListView) ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        A6Support.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        A6Support.layout(chat);
        return list;
    }
}
