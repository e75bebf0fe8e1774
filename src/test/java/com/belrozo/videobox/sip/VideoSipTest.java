/*
 * Drives the SIP screens through CmmSIPCallManager on the main looper: the floating call window,
 * the password dialog and the More menu adapter. Time is advanced with idle(), so call durations
 * and posted UI updates happen at known points. Each test places calls by peer number and changes
 * their state through the manager, then checks what the view shows.
 */
package com.belrozo.videobox.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.view.sip.PasswordInputDialog;
import com.belrozo.videobox.view.sip.SipBtnActionMoreAdapter;
import com.belrozo.videobox.view.sip.SipInCallActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.videomeetings.R;

/** SIP floating window, password dialog, "More" menu. */
@RunWith(RobolectricTestRunner.class)
public class VideoSipTest {
    private Application app;
    private CmmSIPCallManager cm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VideoBoxApplication.initialize(app);
        // The call manager's state is reset before the instance is taken, so calls from earlier
        // tests don't show up.
        CmmSIPCallManager.resetStandIn();
        cm = CmmSIPCallManager.getInstance();
    }

    /**
     * Moves the main looper clock forward by the given number of seconds and runs every task that
     * comes due; idle(0) only runs what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void floatWindowShowsCallTimeAndReturnsToCall() {
        String callId = cm.callPeer("8001");
        cm.acceptCall(callId);
        idle(65);   // the call has gone on for 65 s when the user leaves the call screen
        ServiceController<FloatWindowService> controller = Robolectric.buildService(FloatWindowService.class).create();
        FloatWindowService service = controller.get();
        idle(0);
        // 65 seconds after the accept, the time shows as minutes and seconds: 01:05.
        assertEquals("01:05", service.timeState.getText().toString());

        // Tapping the window opens SipInCallActivity, and the service stops itself.
        service.toucherLayout.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SipInCallActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void floatWindowWaitsForCallAndClosesWhenLastCallEnds() {
        String callId = cm.callPeer("8002");
        FloatWindowService service = Robolectric.buildService(FloatWindowService.class).create().get();
        idle(3);
        // While the call is only dialling, the time stays empty; counting starts at the accept.
        assertEquals("", service.timeState.getText().toString());
        cm.acceptCall(callId);
        idle(3);
        assertEquals("00:02", service.timeState.getText().toString());

        cm.hangupCall(callId);
        idle(0);
        // Hanging up the only call makes the window service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void passwordDialogRegistersWithTypedPassword() {
        cm.setPbxPassword("sip-2024");
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        // The dialog is not shown until a registration has failed.
        assertNull(PasswordInputDialog.show(activity));   // no failed registration yet

        // Registering with a password other than the PBX one makes the manager ask for input, so
        // show now returns a dialog.
        cm.registrar("old-pass");
        idle(0);
        assertNotNull(PasswordInputDialog.show(activity));
        idle(0);
        PasswordInputDialog dialog = PasswordInputDialog.getPasswordInputDialog(activity);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        Button ok = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        EditText password = alert.findViewById(R.id.edtPassword);
        // OK stays disabled while the password field is empty.
        assertFalse(ok.isEnabled());

        password.setText("wrong");
        ok.performClick();
        idle(0);
        // A wrong password keeps the dialog open.
        assertNotNull(PasswordInputDialog.getPasswordInputDialog(activity));

        password.setText("sip-2024");
        assertTrue(ok.isEnabled());
        ok.performClick();
        idle(0);
        assertFalse(cm.needInputPassword());
        // The right password completes registration, so no input is needed and the dialog is gone.
        assertNull(PasswordInputDialog.getPasswordInputDialog(activity));
    }

    @Test
    public void moreMenuItemsFollowCallState() {
        SipBtnActionMoreAdapter adapter = new SipBtnActionMoreAdapter(app);
        adapter.init("no-such-call");
        // An unknown call id gives an empty menu.
        assertEquals(0, adapter.getCount());

        String callId = cm.callPeer("8003");
        adapter.init(callId);
        assertEquals(app.getString(R.string.zm_sip_transfer_31432), adapter.getItem(0).getLabel());
        // While the call is ringing, the first item is Transfer and the menu as a whole is
        // disabled.
        assertFalse(adapter.isEnable());   // still ringing

        cm.acceptCall(callId);
        adapter.init(callId);
        assertTrue(adapter.getItem(0).isEnable && adapter.getItem(1).isEnable);

        cm.holdCall(callId);
        adapter.init(callId);
        // Holding the call leaves the menu enabled.
        assertTrue(adapter.isEnable());

        String other = cm.callPeer("8004");
        cm.transferCall(other, "8005");
        adapter.init(callId);
        assertFalse(adapter.getItem(0).isEnable);   // another call is transferring
        // Only the transfer item is disabled; the second item stays enabled.
        assertTrue(adapter.getItem(1).isEnable);

        adapter.init(other);
        // The transferring call itself gets a disabled menu.
        assertFalse(adapter.isEnable());
    }
}
