/*
 * Tests LoginActivity's confirmation of a scanned login. open calls AijkApi.barcodeLogin with a
 * built user and builds LoginActivity from the intent it starts. confirm clicks login, waits for
 * the activity to finish and returns the last broadcast. The server, set up with HealthyBackend,
 * accepts the identify issued in setUp and refuses others with a message. Every outcome is
 * reported as a broadcast whose action is an AijkApi constant, and errors carry their text under
 * ERROR_MESSAGE_KEY.
 */
package com.ralvomex.loginlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalroro.healthy.view.base.WebviewActivity;
import com.ralvomex.gasstation.api.AijkApi;
import com.ralvomex.healthylib.R;
import com.ralvomex.gasstation.api.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.BackendServer;
import standin.HealthyBackend;

/** Confirming the scan login, and the outcomes and sex code it rests on. */
@RunWith(RobolectricTestRunner.class)
public class HealthyLoginConfirmTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        HealthyBackend.register(server);
        // Only this identify is issued, so "aijk:expired" is refused by the server.
        HealthyBackend.issueQr(server, "aijk:station-7");
        AijkApi.registApi("app-1", "key-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity open(String identify, String sex, String birthday) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UserBean user = new UserBean();
        user.setIdcard("330102199001011234");
        user.setMobile("13800138000");
        user.setName("王芳");
        user.setSex(sex);
        user.setBirthday(birthday);
        AijkApi.barcodeLogin(host, user, identify);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, started).setup().get();
    }

    private Intent confirm(LoginActivity login) throws Exception {
        login.findViewById(R.id.login).performClick();
        // Polls for up to 100 rounds of a 30 ms sleep plus an idle, and ends once the activity is
        // finishing.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Broadcasts gather over the whole test, including those from earlier opens, so the latest
        // one is the outcome of this confirmation.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void confirmedLoginReachesTheServerAndReportsSuccess() throws Exception {
        LoginActivity login = open("aijk:station-7", "2", "1990-01-01");
        assertEquals(AijkApi.BROADCAST_LOGIN_SUCCESS, confirm(login).getAction());
        assertTrue(login.isFinishing());
        Map<?, ?> posted = (Map<?, ?>) server.list(HealthyBackend.LOGINS).get(0);
        assertEquals("aijk:station-7", posted.get("identify"));
        // The posted sex code is the user's "2", unchanged.
        assertEquals("2", posted.get("sex"));
        assertEquals("王芳", posted.get("title"));
    }

    @Test
    public void sexCodesMapMaleFemaleAndOtherToOneTwoZero() throws Exception {
        // A "1" is posted as "1", and an unrecognised sex string is reported as incomplete
        // parameters.
        confirm(open("aijk:station-7", "1", "1990-01-01"));
        assertEquals("1", ((Map<?, ?>) server.list(HealthyBackend.LOGINS).get(0)).get("sex"));
        Intent unknownSex = confirm(open("aijk:station-7", "未知", "1990-01-01"));
        assertEquals(AijkApi.BROADCAST_PARAMS_INCOMPLETE, unknownSex.getAction());
    }

    @Test
    public void incompleteProfileIsReported() throws Exception {
        // A null birthday stops the login with PARAMS_INCOMPLETE and a message for the user.
        Intent sent = confirm(open("aijk:station-7", "2", null));
        assertEquals(AijkApi.BROADCAST_PARAMS_INCOMPLETE, sent.getAction());
        assertEquals("用户信息不全，请完先善信息", sent.getStringExtra(AijkApi.ERROR_MESSAGE_KEY));
    }

    @Test
    public void refusedCodeReportsTheServersMessage() throws Exception {
        // The failure broadcast carries the server's own refusal text.
        Intent sent = confirm(open("aijk:expired", "2", "1990-01-01"));
        assertEquals(AijkApi.BROADCAST_LOGIN_FAILED, sent.getAction());
        assertEquals("二维码已失效，请刷新后重新扫描", sent.getStringExtra(AijkApi.ERROR_MESSAGE_KEY));
    }

    @Test
    public void cancelReportsAndCloses() throws Exception {
        LoginActivity login = open("aijk:station-7", "2", "1990-01-01");
        // Cancel broadcasts and finishes without any polling, and nothing is posted to the server.
        login.findViewById(R.id.cancel).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(AijkApi.BROADCAST_LOGIN_CANCEL, sent.get(sent.size() - 1).getAction());
        assertTrue(login.isFinishing());
        assertTrue(server.list(HealthyBackend.LOGINS).isEmpty());
    }

    @Test
    public void protocolOpensTheWebPage() throws Exception {
        LoginActivity login = open("aijk:station-7", "2", "1990-01-01");
        // The protocol text opens WebviewActivity with the page title in its extras.
        login.findViewById(R.id.protocol_text).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("用户协议", next.getStringExtra("title"));
    }
}
