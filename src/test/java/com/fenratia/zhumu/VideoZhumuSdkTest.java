package com.fenratia.zhumu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/** Jobs 1-3: SDK set-up, log-in / auto log-in / log-out, joining a meeting through ZHUMUSdk. */
@RunWith(RobolectricTestRunner.class)
public class VideoZhumuSdkTest {
    private Application app;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ZoomSDK.resetStandIn();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void init(String key, String secret) {
        ZHUMUSdk.getInstance().initSDK(app, key, secret, "zhumu.me",
                (errorCode, internal) -> heard.add("init " + errorCode));
        idle();
    }

    @Test
    public void initSdkAnswersThroughListener() {
        assertFalse(ZHUMUSdk.getInstance().isInitialized());
        init("appKey", "appSecret");
        assertEquals("[init 0]", heard.toString());
        assertTrue(ZHUMUSdk.getInstance().isInitialized());
        // a repeat set-up answers success again
        init("appKey", "appSecret");
        assertEquals("[init 0, init 0]", heard.toString());
    }

    @Test
    public void initWithoutKeyFailsAndGivesNoServices() {
        init("", "appSecret");
        assertEquals("[init 1]", heard.toString());
        assertFalse(ZHUMUSdk.getInstance().isInitialized());
        assertNull(ZHUMUSdk.getInstance().getMeetingService());
        assertNotEquals(0, ZHUMUSdk.getInstance().zmlogin("doctor", "pw"));
    }

    @Test
    public void loginAutoLoginAndLogoutReachListener() {
        init("appKey", "appSecret");
        ZHUMUSdk sdk = ZHUMUSdk.getInstance();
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
        assertNotEquals(0, sdk.zmlogin("doctor", ""));
        assertNotEquals(0, sdk.tryAutoLogin());

        assertEquals(0, sdk.zmlogin("doctor", "pw"));
        idle();
        assertTrue(sdk.isLoggedIn());
        assertEquals(0, sdk.tryAutoLogin());
        idle();
        assertTrue(sdk.zmlogout());
        idle();
        assertEquals("[init 0, login 0, login 0, logout 0]", heard.toString());
        assertFalse(sdk.isLoggedIn());
        assertFalse(sdk.zmlogout());
        assertNotEquals(0, sdk.tryAutoLogin());
        assertNull(sdk.getPreMeetingService());
    }

    @Test
    public void joinMeetingReportsStatusToListener() {
        init("appKey", "appSecret");
        ZHUMUMeetingService service = ZHUMUSdk.getInstance().getMeetingService();
        ZHUMUMeetingServiceListener listener = (status, err, internal) -> heard.add(status.name());
        service.addListener(listener);

        JoinMeetingOptions options = new JoinMeetingOptions();
        options.no_invite = true;
        options.no_share = true;
        JoinMeetingParams params = new JoinMeetingParams();
        params.displayName = "患者张三";
        params.password = "1234";
        params.meetingNo = "12ab";
        assertNotEquals(0, service.joinMeetingWithParams(app, params, options));
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, service.getMeetingStatus());

        params.meetingNo = "987654321";
        assertEquals(0, service.joinMeetingWithParams(app, params, options));
        idle();
        assertEquals("[init 0, MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING]", heard.toString());
        assertEquals(987654321L, service.getCurrentRtcMeetingNumber());
        assertNotEquals(0, service.joinMeetingWithParams(app, params, options));

        service.leaveCurrentMeeting(false);
        idle();
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, service.getMeetingStatus());
        service.removeListener(listener);
        assertEquals(0, service.joinMeetingWithParams(app, params, options));
        idle();
        // removed listener hears no more
        assertEquals("[init 0, MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING, "
                + "MEETING_STATUS_DISCONNECTING, MEETING_STATUS_IDLE]", heard.toString());
    }
}
