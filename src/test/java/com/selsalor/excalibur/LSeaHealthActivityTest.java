/*
 * Starts LSeaHealthActivity against a fresh in-test backend to check where entry leads. Each test
 * sets the host parameters for a user id with `LSeaTestSupport.setParameter` and then calls
 * `start`. One test registers and logs in by SMS. One changes the backend user's status between
 * three starts. One raises the server version so startup stops at an upgrade dialog.
 */
package com.selsalor.excalibur;

import static com.selsalor.excalibur.LSeaTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.selsalor.excalibur.view.ui.activity.LSeaHealthActivity;
import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Enter and onboard through LSeaHealthActivity. */
@RunWith(RobolectricTestRunner.class)
public class LSeaHealthActivityTest {
    private BackendServer server;
    private ExcaliburBackend backend;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        backend = LSeaTestSupport.backend(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the activity with an explicit component intent. `setup()` drives it through create,
     * start and resume before returning it.
     */
    private LSeaHealthActivity start() {
        ActivityController<LSeaHealthActivity> c = Robolectric.buildActivity(LSeaHealthActivity.class,
                new Intent().setClassName("com.dallavan.hcn.pub", LSeaHealthActivity.class.getName()));
        return c.setup().get();
    }

    private static String title(android.app.Activity a) {
        // The title lives in the window's decor view, so it is looked up there rather than in the
        // content view.
        return ((TextView) a.getWindow().getDecorView().findViewById(R.id.tv_title_center)).getText().toString();
    }

    @Test
    public void firstEntryRegistersGetsTokenAndLogsInBySms() throws Exception {
        LSeaTestSupport.setParameter("host-user-1", "2");
        final LSeaHealthActivity a = start();
        // The code field appears only after registration has finished on the backend.
        until(() -> a.findViewById(R.id.et_code) != null);

        ExcaliburBackend.User u = backend.userByUserid("host-user-1");
        assertEquals("张三", u.name);
        assertEquals(LSeaTestSupport.ID_NUMBER, u.idnum);
        assertEquals("验证登录", title(a));
        // The phone number is masked, with the middle four digits shown as asterisks.
        assertEquals("138****8000", ((TextView) a.findViewById(R.id.tv_phone)).getText().toString());

        a.findViewById(R.id.tv_code).performClick();
        // Waits until the backend has issued a code for the phone and the button shows its resend
        // countdown.
        until(() -> backend.smsCode(LSeaTestSupport.PHONE) != null
                && ((TextView) a.findViewById(R.id.tv_code)).getText().toString().contains("秒后可重发"));

        ((EditText) a.findViewById(R.id.et_code)).setText(backend.smsCode(LSeaTestSupport.PHONE));
        a.findViewById(R.id.tv_login).performClick();
        // A correct code finishes the activity and starts LSeaMainActivity.
        until(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LSeaMainActivity.class.getName(), next.getComponent().getClassName());
        // the next start skips registration: uid, token and secret are kept
        assertTrue(new com.selsalor.excalibur.controller.LSeaPreferences(a).getStringData("host-user-1").contains(u.uid));
    }

    @Test
    public void eachAuthStatusShowsItsScreen() throws Exception {
        // not certified: the certification screen
        LSeaTestSupport.setParameter("host-user-2", "0");
        final LSeaHealthActivity a = start();
        // With parameter 0 the activity finishes itself and starts certification.
        until(a::isFinishing);
        assertEquals(LSeaCertificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // certification failed: the reason and the retry button
        ExcaliburBackend.User u = backend.userByUserid("host-user-2");
        // The user created by the first start is reused. Each later start reads the changed status
        // and failure message from the backend.
        u.status = 9;
        u.rfmsg = "证件照片不清晰";
        final LSeaHealthActivity b = start();
        until(() -> b.findViewById(R.id.tv_failure) != null);
        assertEquals("失败原因：证件照片不清晰", ((TextView) b.findViewById(R.id.tv_failure)).getText().toString());

        // under review
        u.status = 1;
        final LSeaHealthActivity c = start();
        until(() -> "实名认证".equals(title(c)));
        // While under review, the activity stays open and shows the 实名认证 title.
        assertTrue(!c.isFinishing());
    }

    @Test
    public void newerServerVersionStopsWithTheUpgradeDialog() throws Exception {
        // With this server version, startup shows the dialog and no user is ever registered for
        // host-user-3.
        backend.verno = "1.02.0000";
        LSeaTestSupport.setParameter("host-user-3", "2");
        start();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_message));
        assertEquals(null, backend.userByUserid("host-user-3"));
    }
}
