/*
 * Robolectric tests of video meetings through ZHUMUSdk and ZoomSDK. One test drives
 * ZhumuVideoService from SDK set-up, using a key fetched from a BackendServer, into a meeting, and
 * then over to a second meeting after a confirm dialog. The other test logs in and out and checks
 * the authentication listener. Callbacks are recorded in heard in the order they arrive, and
 * meeting state is read through the instance that ZHUMUSdk.getInstance() returns.
 */
package com.fenratia.zhumu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.dallavan.hcn.pub.video_base.model.MeetingVo;
import com.dallavan.hcn.pub.video_base.service.ZhumuVideoService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.AppConsultBackend;
import standin.AppBackend;
import standin.BackendServer;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/** Set-up and joining a meeting as the app's ZhumuVideoService does, log-in / log-out through ZHUMUSdk. */
@RunWith(RobolectricTestRunner.class)
public class VideoZhumuSdkTest {
    private Activity activity;
    /**
     * Compared through toString, so both the order and the exact text of each callback matter.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // Reset before the host activity is built, so each test starts from the same ZoomSDK
        // state.
        ZoomSDK.resetStandIn();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Advances the looper clock by two seconds, so SDK callbacks posted with delays within
        // that span get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Only the meeting number varies between calls; the display name and password are fixed.
     */
    private static MeetingVo meeting(String number) {
        MeetingVo vo = new MeetingVo();
        vo.meetingId = number;
        vo.displayName = "张三";
        vo.meetingPwd = "1234";
        return vo;
    }

    private static MeetingStatus status() {
        return ZHUMUSdk.getInstance().getMeetingService().getMeetingStatus();
    }

    @Test
    public void videoServiceSetsUpTheSdkAndJoins() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            AppBackend.register(server);
            AppConsultBackend.register(server);  // the SDK's key from pcn.videoMeetingService
            ZhumuVideoService video = new ZhumuVideoService(activity);
            video.setOnSdkInitSuccessListener(() -> heard.add("init"));
            video.getSDKInfoAndInit(meeting("987654321"));
            // Up to 100 rounds of idling plus a 20 ms sleep, ending once the init callback is
            // heard. The extra idle after the loop lets the join that follows init finish.
            for (int i = 0; i < 100 && heard.isEmpty(); i++) {
                idle();
                Thread.sleep(20);
            }
            idle();
            assertEquals("[init]", heard.toString());
            assertTrue(video.isInitialized());
            assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, status());
            // The number string passed to meeting() is expected back as a long.
            assertEquals(987654321L, ZHUMUSdk.getInstance().getMeetingService().getCurrentRtcMeetingNumber());

            // invited to another meeting while in this one: the user is asked to leave it first,
            // and on confirming is taken from this meeting into the new one
            video.joinMeeting(meeting("987654322"));
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("您确定要离开当前视频并接受新的视频邀请?", shadowOf(ask).getMessage().toString());
            // Confirming takes the user out of the first meeting and into the second: the status
            // stays in-meeting, but with the new number.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, status());
            assertEquals(987654322L, ZHUMUSdk.getInstance().getMeetingService().getCurrentRtcMeetingNumber());
        } finally {
            // Stopped in finally because this test starts its own server; a failed assertion would
            // otherwise leave it running.
            server.stop();
        }
    }

    @Test
    public void logInAndOutReachTheListener() {
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
        // The init callback records its error code, which shows up as "init 0" in the final check.
        sdk.initSDK(activity, "appKey", "appSecret", "zhumu.me", (errorCode, internal) -> heard.add("init " + errorCode));
        idle();
        sdk.addZhuMuAuthenticationListener(new ZHUMUSdkAuthenticationListener() {
            @Override
            public void onZhuMuSDKLoginResult(long result) {
                heard.add("login " + result);
            }

            @Override
            public void onZhuMuSDKLogoutResult(long result) {
                heard.add("logout " + result);
            }
        });
        assertNull(sdk.getPreMeetingService());   // scheduling needs a signed-in user

        // zmlogin returns 0 at once, while the listener's result arrives only after idling.
        assertEquals(0, sdk.zmlogin("doctor", "pw"));
        idle();
        assertTrue(sdk.isLoggedIn());
        assertNotNull(sdk.getPreMeetingService());
        // Logout also reports through the listener after the idle, which makes the third entry.
        assertTrue(sdk.zmlogout());
        idle();
        // Confirms the order (init, then login, then logout) and that each result was 0.
        assertEquals("[init 0, login 0, logout 0]", heard.toString());
        assertFalse(sdk.isLoggedIn());
    }
}
