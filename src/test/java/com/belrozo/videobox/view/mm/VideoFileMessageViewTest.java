/*
 * Checks that MMMessageFileIntegrationFromView, given an MMMessageItem, fills in the file name and
 * sender texts and shows or hides the starred header and group rows according to the item's flags.
 * signIn initialises ZHUMUSdk, runs the main looper, then logs in, so the messenger taken from
 * PTApp exists before a test registers a chat on it. fileMessage builds the item, text reads one
 * TextView, and shown walks the visible view tree so a test can count how often a name is actually
 * displayed.
 */
package com.belrozo.videobox.view.mm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.fenratia.zhumu.ZHUMUSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.sdk.ZoomSDK;
import us.zoom.videomeetings.R;

/** A starred file message shows the file and who sent it. */
@RunWith(RobolectricTestRunner.class)
public class VideoFileMessageViewTest {
    private Application app;
    private ZoomMessenger messenger;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ZoomSDK.resetStandIn();
        ZHUMUSdk.getInstance().initSDK(app, "appKey", "appSecret", "zhumu.me", (e, i) -> { });
        // Advances the main looper by two seconds so tasks the initialisation posted to it run
        // before zmlogin is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ZHUMUSdk.getInstance().zmlogin("doctor01", "pw");
        // The messenger is read only after login; each test uses it to register the chat that the
        // item's sessionId points at.
        messenger = PTApp.getInstance().getZoomMessenger();
    }

    /**
     * Always starred, with a fixed file name, a size of 2048 and the current time; tests change
     * the flags on the returned item when they need another case.
     */
    private MMMessageItem fileMessage(String sessionId, String fromJid, String fromName) {
        MMMessageItem item = new MMMessageItem();
        item.isStarredMessageView = true;
        item.sessionId = sessionId;
        item.fromJid = fromJid;
        item.fromScreenName = fromName;
        item.fileName = "心电图报告.pdf";
        item.fileSize = 2048;
        item.serverSideTime = System.currentTimeMillis();
        return item;
    }

    /**
     * The cast assumes the id belongs to a TextView; an id missing from the layout makes
     * findViewById return null and this throws.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts of the shown views, in order. */
    private static List<String> shown(View v) {
        List<String> texts = new ArrayList<>();
        // The check comes before the recursion, so a hidden parent hides the text of all its
        // children, even children whose own visibility is VISIBLE.
        if (v.getVisibility() != View.VISIBLE) return texts;
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Depth-first, parent before children, so the list follows layout order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts.addAll(shown(((ViewGroup) v).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void showsFileAndSenderOnce() {
        // Registers session patient01 first so the view finds a one-to-one chat for the item's
        // sessionId.
        messenger.startChat(new ZoomBuddy("patient01", "张三"));
        MMMessageFileIntegrationFromView view = new MMMessageFileIntegrationFromView(app);
        view.setMessageItem(fileMessage("patient01", "patient01", "张三"));

        assertEquals("心电图报告.pdf", text(view, R.id.txtFileName));
        assertEquals("张三", text(view, R.id.zm_starred_message_list_item_contact_name));
        // A count of one means the name sits only in the contact name row; a second chat-name row
        // with the same name would make it two.
        assertEquals(1, Collections.frequency(shown(view), "张三"));   // one-to-one: no chat name row
        assertEquals(View.GONE, view.findViewById(R.id.txtScreenName).getVisibility());
    }

    @Test
    public void groupMessageFromOtherShowsGroupAndSenderName() {
        messenger.startGroupChat("g1", "心内科随访群");
        MMMessageItem item = fileMessage("g1", "patient02", "王五");
        // Marks the item as a group message so the view fills the group name and group contact
        // rows.
        item.isGroupMessage = true;
        MMMessageFileIntegrationFromView view = new MMMessageFileIntegrationFromView(app);
        view.setMessageItem(item);

        assertEquals("心内科随访群", text(view, R.id.zm_starred_message_list_item_group_name));
        assertEquals("王五", text(view, R.id.zm_starred_message_list_item_group_contact));
        assertEquals(View.VISIBLE, view.findViewById(R.id.zm_starred_message_list_item_group_linear).getVisibility());
    }

    @Test
    public void plainMessageHidesStarredHeader() {
        MMMessageItem item = fileMessage("patient01", "patient01", "张三");
        // With the starred flag off the title row is hidden and the sender name goes into
        // txtScreenName instead.
        item.isStarredMessageView = false;
        MMMessageFileIntegrationFromView view = new MMMessageFileIntegrationFromView(app);
        view.setMessageItem(item);
        assertEquals(View.GONE, view.findViewById(R.id.zm_starred_message_list_item_title_linear).getVisibility());
        assertEquals("张三", text(view, R.id.txtScreenName));
    }
}
