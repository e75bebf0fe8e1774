/*
 * Helpers the start and tab tests share. They pump Robolectric's main looper while the screens'
 * AsyncTasks get answers from a BackendServer. They also save an account record on that server,
 * reach the login screen a guest gets, fill in the image check, and find started screens and
 * labelled rows. Every wait goes through waitFor, which idles the main looper between polls so
 * that results posted from background threads get delivered; settle builds on it by watching
 * AsyncTask's shared pool. next and loginFromTheHomeTab consume recorded activity starts, so a
 * test must call them in the order the starts happen.
 */
package com.dallavan.hcn.pub.start;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.tanklib.util.MD5;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;

import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.AppAccountBackend;
import standin.BackendServer;

/** Shared steps of the start and account tests: waiting for the screens' AsyncTasks, an account on the stand-in, the login
 * screen as a guest reaches it, the image check. */
final class StartSupport {
    /**
     * Only static helpers; there are never instances.
     */
    private StartSupport() {
    }

    /** Runs the main looper until the condition holds (the AsyncTasks' background work runs on its own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 times with a 20 ms sleep, so a condition that never holds fails after
        // roughly 8 seconds plus the idle time.
        for (int i = 0; i < 400; i++) {
            // Idling before each check runs whatever the background threads posted to the main
            // thread, so the condition sees the screen after each delivered answer.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // Reached only when all 400 polls found the condition false.
        fail("timed out");
    }

    /** Runs the main looper until no AsyncTask of the screens is left running (every answer has been shown). */
    static void settle() throws InterruptedException {
        // The cast holds because AsyncTask's shared thread-pool executor is a ThreadPoolExecutor,
        // the pool its tasks run on.
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Both must hold, because a queued task is not yet active and an empty active count alone
        // could pass between two tasks.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // A task that just finished may have posted its result after the last poll, and this idle
        // delivers it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A guest starts the app's main tabs and taps the home tab's 候诊排队: the login screen the app opens. */
    static LoginActivity loginFromTheHomeTab() {
        // setup() takes the activity through create, start and resume to visible, so the home
        // tab's grid is filled.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView tiles = main.findViewById(R.id.gv_service);
        // Position 1 is the queue tile; the adapter's view is clicked directly, with no layout
        // needed. For a guest the tap asks for login with a result, hence the ForResult record
        // read next.
        tiles.getAdapter().getView(1, null, tiles).performClick();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // The login screen is built from the very intent the app sent, keeping its extras.
        return Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
    }

    /** The screen the tapped view started (from its activity's own start list). */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        // Consumes the next recorded start; if an earlier start is still queued, this call gets
        // that one and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when nothing started, when the intent has no component, or when another class
        // started; the message prints the intent, or "null".
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail(type.getSimpleName() + " not started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The user reads the picture of the image check, types it and confirms; the SMS code is then sent and
     * the check closes (the screen took the answer, not only the stand-in). */
    static void answerImageCheck(BackendServer server, Dialog check, String phone) throws InterruptedException {
        // lastPicture is read twice: the wait only proves the server produced a picture for this
        // phone, and the second read gives the text that is typed.
        waitFor(() -> AppAccountBackend.lastPicture(server, phone) != null);   // the picture came from the stand-in
        ((EditText) check.findViewById(R.id.et_yzm)).setText(AppAccountBackend.lastPicture(server, phone));
        check.findViewById(R.id.btn_confirm).performClick();
        // Both must hold: the server recorded an SMS code for the phone, and the dialog closed,
        // which shows the screen's own handling of the answer ran.
        waitFor(() -> AppAccountBackend.lastCode(server, phone) != null && !check.isShowing());
    }

    /** The row that holds the label (its word) on the screen; the label must show. */
    static View row(View root, int rowId, String label) {
        // A missing rowId gives null, which findText passes over, so the test fails with the label
        // message instead of throwing.
        View row = root.findViewById(rowId);
        TextView text = findText(row, label);
        // isShown requires the view and all its ancestors to be visible; a zero height means the
        // row was never laid out, which also counts as not showing.
        if (text == null || !text.isShown() || row.getHeight() == 0) fail(label + " does not show");
        return row;
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose whole
     * text equals the label; partial matches never count.
     */
    private static TextView findText(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((android.view.ViewGroup) v).getChildAt(i), label);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** An account as registration leaves it on the back end; returns its userId. */
    static String account(BackendServer server, String phone, String password) {
        // A LinkedHashMap keeps phone, password and userId in insertion order in the saved record.
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("phone", phone);
        // Stores the MD5 digest of the plain password, while the tests type the plain text at
        // login.
        account.put("password", MD5.getMD5(password));
        // A random id on each call, so two accounts saved with the same phone still get different
        // userIds.
        account.put("userId", UUID.randomUUID().toString());
        // Nothing here checks for an existing record with the same phone before saving.
        server.save("account", account);
        return (String) account.get("userId");
    }
}
