/*
 * Runs the whole app under Robolectric against one local BackendServer and prints what each screen
 * shows, as a walkthrough rather than a set of assertions. startBackend finds every standin class
 * whose name ends in Backend and registers it on the shared static server, then registers the mall
 * by hand. stopBackend stops the server after the class. start follows the intents the screens
 * record: the splash, the guide if one is started, the main tabs, then a login and a second tour
 * that reaches two module entry points. Every step goes through open, settle and print: build an
 * activity through its lifecycle, let replies and posted work run, then dump the visible texts
 * with any showing dialog and any new toast.
 */
package com.dallavan.hcn.pub.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;
import com.dallavan.hcn.pub.util.helper.MallHelper;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.MallBackend;

/**
 * The app's start (README "Start"): `mvn -q test -Dtest=AppStart`. Robolectric creates the
 * manifest's Application (AppApplication: it restores the session and initialises the modules'
 * configs) with the back-end stand-in already running on loopback (every standin.*Backend with a
 * register(BackendServer) is registered), starts the launcher from the launch Intent, goes through
 * the splash and the guide to the main tabs, opens each tab, then logs in with an account kept on
 * the stand-in and opens the tabs again, printing what every screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AppStart {
    /**
     * Shared by the whole class. startBackend sets it, settle reads its request count to tell when
     * the screens have stopped calling, and stopBackend stops it.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The server has to exist before the register calls below, which take it as their
        // argument.
        server = BackendServer.start();
        for (String name : backends()) {
            try {
                // getMethod only finds a public register(BackendServer). A class without one
                // throws NoSuchMethodException and is skipped. Any other reflective failure, such
                // as a missing class or an exception inside register, is not caught and fails the
                // class setup.
                Method register = Class.forName("standin." + name).getMethod("register", BackendServer.class);
                // invoke with a null target only works on a static method, so an instance register
                // is passed over.
                if (Modifier.isStatic(register.getModifiers())) register.invoke(null, server);
            } catch (NoSuchMethodException e) {
                // a stand-in without a plain register(server) is started by its own tests
            }
        }
        // The loop only calls one-argument register methods, so this two-argument registration
        // with the secret is done by hand.
        MallBackend.register(server, MallHelper.OPEN_SECRET);   // the mall signs with the app's open secret
        System.out.println("back end (stand-in): " + server.url());
    }

    @AfterClass
    public static void stopBackend() {
        // The null check covers startBackend having thrown before the field was set.
        if (server != null) server.stop();
    }

    /** The stand-ins' Backend classes on the class path. */
    private static List<String> backends() throws Exception {
        List<String> names = new ArrayList<>();
        // The listing needs the standin classes as plain files in a directory on the class path.
        // If the resource is missing the list is empty, and only the mall is registered.
        URL dir = BackendServer.class.getResource("/standin/");
        File[] files = dir == null ? null : new File(dir.toURI()).listFiles();
        if (files != null) {
            for (File f : files) {
                String n = f.getName();
                // Only top-level classes are kept, because a "$" in the file name marks a nested
                // or anonymous class. The substring drops the six characters of ".class":
                // "MallBackend.class" (17 characters) becomes "MallBackend".
                if (n.endsWith("Backend.class") && !n.contains("$")) names.add(n.substring(0, n.length() - 6));
            }
        }
        // listFiles gives no fixed order, so sorting keeps the registration order the same from
        // run to run.
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before any screen is created, so the screens' permission
        // checks see them as already granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("application: " + app.getClass().getName());

        // The manifest decides the first screen: the launch intent names whatever activity is
        // marked as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        View fading = splash.findViewById(R.id.loadingLay);
        // Either value can be null: the layout may lack loadingLay, or its animation may not be
        // running. In both cases the fast-forward is skipped.
        Animation fade = fading == null ? null : fading.getAnimation();
        if (fade != null) {
            // The call at time 0 starts the animation's clock, and the call at 60 000 ms runs it
            // past its end. The animation then finishes, and any end listener fires, without
            // waiting in real time. This assumes the animation lasts under a minute.
            fade.getTransformation(0, new Transformation());
            fade.getTransformation(60_000, new Transformation());
        }
        // Settling lets whatever the end of the animation posted run, so the next activity start
        // gets recorded.
        settle();

        // getNextStartedActivity pops the oldest recorded start. A null here means nothing was
        // started, and both tours are skipped.
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity screen = next == null ? null : open(next);
        if (screen instanceof GuideActivity) {
            // mPager is read straight off GuideActivity's field.
            ViewPager pager = ((GuideActivity) screen).mPager;
            int pages = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            // The loop starts at 1 because open already printed page 0. The labels are one-based,
            // so i = 1 prints "guide page 2".
            for (int i = 1; i < pages; i++) {
                pager.setCurrentItem(i, false);
                settle();
                print("guide page " + (i + 1), screen);
            }
            ((GuideActivity) screen).goIn();
            settle();
            // After goIn the next recorded start is expected to be the main tabs. A splash that
            // went straight to the tabs skips the guide block and reaches the tour directly.
            next = shadowOf(app).getNextStartedActivity();
            screen = next == null ? null : open(next);
        }
        if (screen instanceof MainTabActivity) {
            tour((MainTabActivity) screen);
        }

        // a user whose account is on the back end (as registration leaves it) logs in
        String userId = StartSupport.account(server, PHONE, PASSWORD);
        // The profile is saved under "self:" plus the id that StartSupport.account returned, which
        // ties it to the account used for the login below.
        JsonObject self = new JsonObject();
        self.addProperty("personName", "张三");
        self.addProperty("mpiId", "mpi-start");
        self.addProperty("sex", "1");
        self.addProperty("dob", "1990-05-01");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", "110101199005010011");
        self.add("certificate", certificate);
        server.save("self:" + userId, self);
        Activity login = open(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_user)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        // Waiting on isFinishing ties the next steps to the login screen closing itself. settle
        // then runs what it posted before anything is read.
        login.findViewById(R.id.btn_login).performClick();
        StartSupport.waitFor(login::isFinishing);
        settle();
        print("LoginActivity after logging in", login);
        // The start recorded after the login decides whether the second tour and the module steps
        // run at all.
        next = shadowOf(app).getNextStartedActivity();
        screen = next == null ? null : open(next);
        if (screen instanceof MainTabActivity) {
            MainTabActivity tabs = (MainTabActivity) screen;
            tour(tabs);
            // the service tab's health monitor (the health-station module): the first tap asks for
            // the consent to the services' terms, the user agrees and taps again
            tabs.findViewById(R.id.rl_tab_service).performClick();
            settle();
            tabs.findViewById(R.id.iv_health_check).performClick();
            settle();
            print("service tab, 健康监测 tapped", tabs);
            // getLatestDialog can return a dialog that has already been dismissed, hence the
            // isShowing and confirm-button checks. Without a consent dialog the second tap is
            // skipped.
            Dialog consent = ShadowDialog.getLatestDialog();
            if (consent != null && consent.isShowing() && consent.findViewById(R.id.confirm) != null) {
                consent.findViewById(R.id.confirm).performClick();
                // 300 ms of looper time lets delayed posts from the confirm click run before the
                // health-check tile is tapped again.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
                settle();
                tabs.findViewById(R.id.iv_health_check).performClick();
                settle();
            }
            // Whatever the second tap started, or nothing, is printed under this label.
            openNext(app, "the health monitor");
            // the my tab's orders (the mall module)
            tabs.findViewById(R.id.rl_tab_my).performClick();
            settle();
            // The orders entry may be absent from the layout, and then this step is skipped.
            View orders = tabs.findViewById(R.id.rl_myOrders);
            if (orders != null) {
                orders.performClick();
                settle();
                openNext(app, "the mall's orders");
            }
        }
    }

    /** Opens and prints the screen the last tap started, if any. */
    private void openNext(Application app, String what) throws Exception {
        Intent next = shadowOf(app).getNextStartedActivity();
        // An intent carrying only an action has no component. resolveActivity finds the manifest
        // activity that answers it, and setClassName makes the intent explicit, because open needs
        // a class name.
        if (next != null && next.getComponent() == null) {
            // an action the module's manifest entry answers
            android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
            if (target != null) {
                next.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
        }
        // When nothing was started or nothing resolved, the walkthrough prints a note and goes on
        // instead of failing.
        if (next == null || next.getComponent() == null) {
            System.out.println("\n== " + what + ": no screen started");
            return;
        }
        System.out.println("\n== " + what + " ->");
        open(next);
    }

    /**
     * These are the credentials created on the server through StartSupport.account and later typed
     * into the login fields.
     */
    private static final String PHONE = "13700137000";
    private static final String PASSWORD = "Abcd1234";

    /** Opens each of the main tabs in turn and prints it. */
    private void tour(MainTabActivity tabs) throws Exception {
        // tabIds and names are parallel arrays: they must keep the same length and order.
        int[] tabIds = {R.id.rl_tab_home, R.id.rl_tab_service, R.id.rl_tab_message, R.id.rl_tab_my};
        String[] names = {"home", "service", "message", "my"};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.findViewById(tabIds[i]).performClick();
            settle();
            print("main tabs, " + names[i] + " tab", tabs);
        }
    }

    /** Starts the activity the intent names, as the system would, and prints it. */
    private Activity open(Intent intent) throws Exception {
        // The intent must name a component, because getComponent is read without a null check.
        // openNext resolves action-only intents first for this reason.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, as the
        // system would on a launch.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        print(type.getSimpleName(), activity);
        return activity;
    }

    /** Lets the screens' background calls answer and the main looper's clock run on, so what they post (also delayed) runs. */
    private static void settle() throws InterruptedException {
        // quiet counts consecutive passes that saw no new request on the server, and seen holds
        // the last count.
        int quiet = 0;
        int seen = server.requests().size();
        // Each pass advances the main looper 50 ms and sleeps 20 ms of real time so background
        // threads can answer. Fifteen quiet passes in a row (750 ms of looper time) end the wait.
        // The 300-pass cap bounds it at 15 s of looper time and about 6 s of real sleep.
        for (int i = 0; i < 300 && quiet < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
            int now = server.requests().size();
            // Any new request resets quiet to 0, so a screen that keeps calling keeps the loop
            // going up to the cap.
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        // A final idle runs whatever is already due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This remembers the toast printed last. ShadowToast keeps returning the latest toast, and the
     * identity check in print reports each one only once.
     */
    private static android.widget.Toast lastToast;

    private static void print(String title, Activity activity) {
        StringBuilder out = new StringBuilder("\n== " + title + " (" + activity.getClass().getName() + ")\n");
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        out.append("   ").append(String.join(" | ", texts)).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog without a window is skipped, because its view tree cannot be walked.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            out.append("   [dialog] ").append(String.join(" | ", dialogTexts)).append('\n');
        }
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            out.append("   [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    private static void texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so hidden texts never
        // appear in the output.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and their newlines replaced with spaces, so each screen prints as
            // one line. Blank texts are dropped.
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
