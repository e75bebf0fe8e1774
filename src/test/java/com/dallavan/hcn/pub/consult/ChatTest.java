/*
 * Checks the chat screen of a running consultation end to end. The test seeds a doctor, a
 * consultation and one exported doctor message, then opens the chat from the hub's history list.
 * Texts and pictures go out through the input menu and are checked in the chat client's sent list.
 * The camera picture is written to the file the app's Uri names, and the gallery picture is served
 * through the shadow content resolver. openChat and messages wait for loaded state and lay views
 * out so list children can be inspected, and reopening the chat after finish checks that the sent
 * texts come back.
 */
package com.dallavan.hcn.pub.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.row.ImageChatRow;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatInputMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;

/** From the hub, chat with the doctor of a running consultation: the history loads, two messages and two pictures (camera, gallery) sent are read back. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private BackendServer server;
    /**
     * Returned by logIn; it builds the "patient_" chat id and owns the consultation.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = ConsultSupport.start();
        userId = ConsultSupport.logIn(server);
        // Granted before any screen opens, so the picture steps run without a runtime permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messagesAndPicturesAreSentAndReadBack() throws Exception {
        JsonObject d = ConsultSupport.doctor(server, "d1", "李明", "心内科");
        JsonObject c = ConsultSupport.consult(server, userId, d, 22);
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
        // Derived from the consultation id, so the message id is unique per consultation.
        record.addProperty("msg_id", "m-" + consultId);
        // One minute in the past, so it sorts before anything sent during the test.
        record.addProperty("timestamp", System.currentTimeMillis() - 60000);
        record.addProperty("from", "doctor_d1");
        record.addProperty("to", "patient_" + userId);
        record.addProperty("chat_type", "chat");
        // "G" plus the consultation id ties the message to this consultation; sent messages must
        // carry the same groupId.
        record.addProperty("groupId", "G" + consultId);
        record.add("payload", payload);
        server.save("chatMessage", record);

        OnLineCosultChatDetailActivity chat = openChat();
        TextView left = chat.findViewById(R.id.left_time_tv);
        // startsWith holds only during the countdown's first minute.
        ConsultSupport.waitFor(() -> left.getText().toString().startsWith("47小时59分"));  // 48 hours to go
        // One row: only the seeded message.
        ListView list = messages(chat, 1);
        assertTrue(ConsultSupport.shows(list, "您好，请问哪里不舒服？"));

        EaseChatInputMenu input = chat.findViewById(R.id.input_menu);
        assertEquals(View.VISIBLE, input.getVisibility());
        for (String text : new String[]{"头痛三天了", "吃了布洛芬也不见好"}) {
            input.getEditText().setText(text);
            input.getSendButton().performClick();
        }
        List<EMMessage> sent = EMClient.getInstance().chatManager().getSentMessages();
        EMMessage last = sent.get(sent.size() - 1);
        assertEquals("吃了布洛芬也不见好", ((EMTextMessageBody) last.getBody()).getMessage());
        // Replies go to the same chat id the seeded message came from.
        assertEquals("doctor_d1", last.getTo());
        assertEquals("G" + consultId, last.getStringAttribute("groupId"));
        assertEquals(consultId, last.getStringAttribute("consultId"));

        // 更多, 拍照: the camera writes the photo where the chat's Uri points; it is sent as a picture
        tap(input, "更多");
        tap(input, "拍照");
        Application app = RuntimeEnvironment.getApplication();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri path has the form /files/<rest>; cutting the prefix gives the file under the
        // app's files directory, which is filled before the result arrives.
        File shot = new File(app.getFilesDir(), out.getPath().substring("/files/".length()));   // file_paths.xml's "files" root
        try (OutputStream o = new FileOutputStream(shot)) {
            o.write(jpeg(64, 48));
        }
        // No data in the result: the chat must use the file behind its own Uri.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        EMMessage photo = lastSent();
        assertEquals(EMMessage.Type.IMAGE, photo.getType());
        // The picture is sent from that same file, not from a copy.
        assertEquals(shot.getAbsolutePath(), ((EMImageMessageBody) photo.getBody()).getLocalUrl());
        assertEquals("G" + consultId, photo.getStringAttribute("groupId"));
        // 图片: a picture picked from the gallery is copied into the chat and sent
        tap(input, "图片");
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content Uri is backed by a 30-by-40 JPEG, so its row can be told apart from
        // the 64-pixel-wide camera picture.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(30, 40)));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        EMMessage album = lastSent();
        assertEquals(EMMessage.Type.IMAGE, album.getType());
        // both show as picture rows of the chat, drawn from the pictures
        ListView list2 = messages(chat, 5);
        // Widths in send order, camera 64 and then gallery 30, show that each row draws the actual
        // picture.
        assertEquals(java.util.Arrays.asList(64, 30), pictureWidths(list2));
        // Finishing here makes the next openChat start a new chat activity that must reload
        // everything.
        chat.finish();

        // opened again from the history, the messages are read back
        ListView again = messages(openChat(), 5);
        assertTrue(ConsultSupport.shows(again, "头痛三天了"));
        assertTrue(ConsultSupport.shows(again, "吃了布洛芬也不见好"));
    }

    /**
     * Throws if nothing has been sent yet.
     */
    private static EMMessage lastSent() {
        List<EMMessage> sent = EMClient.getInstance().chatManager().getSentMessages();
        return sent.get(sent.size() - 1);
    }

    /**
     * Encodes a blank bitmap as a JPEG at quality 90; only the width and height matter to the
     * checks.
     */
    private static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, b);
        return b.toByteArray();
    }

    /** Taps the view under root that shows the text. */
    private static void tap(View root, String text) {
        // contentEquals compares against any CharSequence, including styled text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            // The walk does not stop at the first match: every matching view is clicked, and with
            // no match nothing happens and no error is raised.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tap(((ViewGroup) root).getChildAt(i), text);
        }
    }

    /** The widths of the pictures the list's picture rows show. */
    private static List<Integer> pictureWidths(ListView list) {
        List<Integer> widths = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Text rows are skipped; only child views that currently exist are counted, so the
            // list must be laid out first.
            if (!(list.getChildAt(i) instanceof ImageChatRow)) continue;
            ImageView image = list.getChildAt(i).findViewById(R.id.image);
            // Assumes the row's image is a BitmapDrawable; any other drawable fails the cast.
            widths.add(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        }
        return widths;
    }

    /** The hub's 我的问诊, the running consultation: its chat. */
    private OnLineCosultChatDetailActivity openChat() throws Exception {
        ConsultSupport.hub().findViewById(R.id.rl_my_wz_his).performClick();
        OnLineHistoryTabActivity tabs = (OnLineHistoryTabActivity) ConsultSupport.next();
        ConsultSupport.list(tabs, R.id.recyclerview, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        OnLineCosultChatDetailActivity chat = (OnLineCosultChatDetailActivity) ConsultSupport.next();
        TextView status = chat.findViewById(R.id.tv_status);
        // The chat shows this status only after the consultation has loaded, so callers get a
        // ready screen.
        ConsultSupport.waitFor(() -> "进行中".contentEquals(status.getText()));
        return chat;
    }

    private static ListView messages(OnLineCosultChatDetailActivity chat, int count) throws Exception {
        ListView list = ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        // The adapter is null until the chat sets it, and the count must match exactly, so a wait
        // for 5 also fails while extra rows are showing.
        ConsultSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // Without layout the ListView has no child rows to inspect.
        ConsultSupport.layout(chat);
        return list;
    }
}
