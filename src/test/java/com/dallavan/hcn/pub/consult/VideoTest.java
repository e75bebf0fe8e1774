/*
 * Exercises a video invitation from push to room. invitation stores a meeting on the server,
 * delivers a push message carrying its ids and join credentials, and returns the invitation screen
 * that the push starts. Accepting must record connect status 1 on the server and start the join
 * screen with the meeting id as roomId, while refusing records status 8 and closes. The join
 * screen enters the room through the shared TRTCCloud instance, which lives for the whole process,
 * so a test that puts another user in the room must take that user out again.
 */
package com.dallavan.hcn.pub.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.video_base.TencentVideoJoinActivity;
import com.dallavan.hcn.pub.video_base.TencentVideoWindowService;
import com.dallavan.hcn.pub.video_base.VideoInviteActivity;
import com.google.gson.JsonObject;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.BackendServer;

/** A doctor's video invitation, pushed to the phone, opens its screen; accepted, it joins the video room through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = ConsultSupport.start();
        userId = ConsultSupport.logIn(server);
        // the device's default alarm sound, which the invitation rings with
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                        android.provider.Settings.System.DEFAULT_ALARM_ALERT_URI),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.VIBRATE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The doctor calls: the meeting is kept on the server and pushed to the phone; the screen the push opens. */
    private VideoInviteActivity invitation() throws Exception {
        JsonObject meeting = new JsonObject();
        meeting.addProperty("meetingId", "654321");
        meeting.addProperty("businessId", "C-video");
        // The meeting starts in connect status 5; the tests read the user's answer from the
        // separate meetingStatus list, not from this record.
        meeting.addProperty("connectStatus", 5);
        server.save("meeting", meeting);
        JsonObject push = new JsonObject();
        push.addProperty("meetingId", "654321");
        push.addProperty("businessId", "C-video");
        push.addProperty("docName", "李明");
        push.addProperty("uid", userId);
        // The tests expect this value back as the join intent's userId extra.
        push.addProperty("joinUserId", "patient_" + userId);
        push.addProperty("joinToken", "sig-join");
        // Delivered as a custom message with an empty extras object; next then picks up the screen
        // that the message starts.
        JPushInterface.deliverCustomMessage(RuntimeEnvironment.getApplication(), push.toString(), "{}");
        return (VideoInviteActivity) ConsultSupport.next();
    }

    @Test
    public void acceptingJoinsTheRoom() throws Exception {
        VideoInviteActivity invite = invitation();
        assertEquals("李明医生", ((android.widget.TextView) invite.findViewById(R.id.doc_name_tv)).getText().toString());

        invite.findViewById(R.id.accept_tv).performClick();
        // only 连接中... is left: the invitation and its buttons are gone
        assertTrue(ConsultSupport.shows(invite.getWindow().getDecorView(), "连接中..."));
        assertFalse(invite.findViewById(R.id.refuse_tv).isShown());
        Intent[] join = new Intent[1];
        // Other started screens are popped and ignored until the join screen's intent appears.
        ConsultSupport.waitFor(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && TencentVideoJoinActivity.class.getName().equals(i.getComponent().getClassName())) join[0] = i;
            return join[0] != null;
        });
        // The accept reached the server as a meetingStatus record with connect status 1.
        JsonObject answered = (JsonObject) server.list("meetingStatus").get(0);
        assertEquals(1, answered.get("connectStatus").getAsInt());
        // The meetingId "654321" arrives as the int extra roomId; 0 would be the default if the
        // extra were missing.
        assertEquals(654321, join[0].getIntExtra("roomId", 0));
        assertEquals("patient_" + userId, join[0].getStringExtra("userId"));

        TencentVideoJoinActivity room = Robolectric.buildActivity(TencentVideoJoinActivity.class, join[0]).setup().get();
        // Built from that same intent, the join screen enters the room in the background, hence
        // the wait.
        ConsultSupport.waitFor(() -> TRTCCloud.sharedInstance(room).isInRoom());
        assertEquals(654321, TRTCCloud.sharedInstance(room).getRoomParams().roomId);
    }

    /** In the room with the doctor, back puts the call in a floating window: it shows the doctor, not the user's own camera. */
    @Test
    public void theFloatingWindowShowsTheDoctor() throws Exception {
        TRTCCloudDef.TRTCParams doctor = new TRTCCloudDef.TRTCParams();      // the doctor is in the room already
        doctor.sdkAppId = 1400000001;
        doctor.userId = "doctor_1";
        doctor.userSig = "sig-doctor";
        doctor.roomId = 654321;
        // The app's join screen gets this same instance, so entering here first puts the doctor in
        // the room before the user joins.
        TRTCCloud trtc = TRTCCloud.sharedInstance(RuntimeEnvironment.getApplication());
        trtc.enterRoom(doctor, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        try {
            VideoInviteActivity invite = invitation();
            invite.findViewById(R.id.accept_tv).performClick();
            Intent[] join = new Intent[1];
            ConsultSupport.waitFor(() -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (i != null && TencentVideoJoinActivity.class.getName().equals(i.getComponent().getClassName())) join[0] = i;
                return join[0] != null;
            });
            TencentVideoJoinActivity room = Robolectric.buildActivity(TencentVideoJoinActivity.class, join[0]).setup().get();
            // Waits until the user is in the room and the join screen's txVideoView_other has
            // become the local view.
            ConsultSupport.waitFor(() -> trtc.isInRoom() && trtc.getLocalView() == room.findViewById(R.id.txVideoView_other));

            // Overlay drawing is allowed, so the service may add its floating window.
            ShadowSettings.setCanDrawOverlays(true);
            TencentVideoWindowService window = Robolectric.buildService(TencentVideoWindowService.class).create().get();
            // Routes binds to TencentVideoWindowService to this instance's binder, so the
            // bindService made by the back button reaches it.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(room, TencentVideoWindowService.class), window.new MyBinder());
            room.findViewById(R.id.trtc_ib_back).performClick();
            window.onBind(new Intent(room, TencentVideoWindowService.class));      // the system binds the window service
            TXCloudVideoView floating = null;
            // Searches every view the window manager holds for the floating video view; floating
            // stays null if none holds it, and the assertion then throws.
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(room.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (v.findViewById(R.id.float_videoview) != null) floating = v.findViewById(R.id.float_videoview);
            }
            // Two different GL surfaces show that the floating window renders something other than
            // the local camera's view.
            assertTrue(floating.getGLSurfaceView() != null && floating.getGLSurfaceView() != trtc.getLocalView().getGLSurfaceView());
        } finally {     // both leave the stand-in's room
            trtc.exitRoom();
            // Re-entering as the doctor before the last exit takes the doctor's session out of the
            // room as well.
            trtc.enterRoom(doctor, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
            trtc.exitRoom();
        }
    }

    /** The screen checks the meeting's status every 2 s; an accept just before a check still joins the room. */
    @Test
    public void acceptingJustBeforeAStatusCheckStillJoins() throws Exception {
        VideoInviteActivity invite = invitation();
        for (int i = 0; i < 50; i++) {      // the first check is answered (still calling): the next comes 2 s after it
            // 50 rounds of 20 ms move the looper 1000 ms, and the real sleeps let the answer to
            // the first check arrive.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        invite.findViewById(R.id.accept_tv).performClick();
        // 1000 ms before the accept plus 1500 ms after it carries the looper past the 2 s
        // interval, so a status check runs after the accept and before the join is awaited.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent[] join = new Intent[1];
        ConsultSupport.waitFor(() -> {           // the screen closes (and its pending work is dropped) only once the room opens
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && TencentVideoJoinActivity.class.getName().equals(i.getComponent().getClassName())) join[0] = i;
            // Also stops when the screen finishes, so a close without a join shows up as the
            // failure message below rather than as a time-out.
            return join[0] != null || invite.isFinishing();
        });
        assertTrue("closed without joining", join[0] != null);
        assertEquals(654321, join[0].getIntExtra("roomId", 0));
    }

    @Test
    public void refusingTellsTheServerAndCloses() throws Exception {
        VideoInviteActivity invite = invitation();
        invite.findViewById(R.id.refuse_tv).performClick();
        ConsultSupport.waitFor(invite::isFinishing);
        // The refusal reached the server with connect status 8.
        JsonObject answered = (JsonObject) server.list("meetingStatus").get(0);
        assertEquals(8, answered.get("connectStatus").getAsInt());
    }
}
