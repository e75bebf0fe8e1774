package com.dallavan.hcn.pub.a1;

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
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.guide.GuideActivity;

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

/**
 * The app's start (README "Start"): `mvn -q test -Dtest=A1AppStart`. Robolectric creates the
 * manifest's Application (AppApplication: it restores the session and initialises the modules'
 * configs) with the back-end stand-in already running on loopback (every standin.*Backend with a
 * register(BackendServer) is registered), starts the launcher from the launch Intent, goes through
 * the splash and the guide to the main tabs, opens each tab and prints what every screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class A1AppStart {
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start();
        for (String name : backends()) {
            try {
                Method register = Class.forName("standin." + name).getMethod("register", BackendServer.class);
                if (Modifier.isStatic(register.getModifiers())) register.invoke(null, server);
            } catch (NoSuchMethodException e) {
                // a stand-in without a plain register(server) is started by its own part
            }
        }
        System.out.println("back end (stand-in): " + server.url());
    }

    @AfterClass
    public static void stopBackend() {
        if (server != null) server.stop();
    }

    /** The stand-ins' Backend classes on the class path. */
    private static List<String> backends() throws Exception {
        List<String> names = new ArrayList<>();
        URL dir = BackendServer.class.getResource("/standin/");
        File[] files = dir == null ? null : new File(dir.toURI()).listFiles();
        if (files != null) {
            for (File f : files) {
                String n = f.getName();
                if (n.endsWith("Backend.class") && !n.contains("$")) names.add(n.substring(0, n.length() - 6));
            }
        }
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("application: " + app.getClass().getName());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        View fading = splash.findViewById(R.id.loadingLay);
        Animation fade = fading == null ? null : fading.getAnimation();
        if (fade != null) {
            fade.getTransformation(0, new Transformation());
            fade.getTransformation(60_000, new Transformation());
        }
        settle();

        Intent next = shadowOf(app).getNextStartedActivity();
        Activity screen = next == null ? null : open(next);
        if (screen instanceof GuideActivity) {
            ViewPager pager = ((GuideActivity) screen).mPager;
            int pages = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            for (int i = 1; i < pages; i++) {
                pager.setCurrentItem(i, false);
                settle();
                print("guide page " + (i + 1), screen);
            }
            ((GuideActivity) screen).goIn();
            settle();
            next = shadowOf(app).getNextStartedActivity();
            screen = next == null ? null : open(next);
        }
        if (screen instanceof MainTabActivity) {
            MainTabActivity tabs = (MainTabActivity) screen;
            int[] tabIds = {R.id.rl_tab_home, R.id.rl_tab_service, R.id.rl_tab_message, R.id.rl_tab_my};
            String[] names = {"home", "service", "message", "my"};
            for (int i = 0; i < tabIds.length; i++) {
                tabs.findViewById(tabIds[i]).performClick();
                settle();
                print("main tabs, " + names[i] + " tab", tabs);
            }
        }
    }

    /** Starts the activity the intent names, as the system would, and prints it. */
    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        print(type.getSimpleName(), activity);
        return activity;
    }

    /** Lets the screens' background calls answer and the main looper run what they post. */
    private static void settle() throws InterruptedException {
        int quiet = 0;
        int seen = server.requests().size();
        for (int i = 0; i < 200 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            int now = server.requests().size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String title, Activity activity) {
        StringBuilder out = new StringBuilder("\n== " + title + " (" + activity.getClass().getName() + ")\n");
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        out.append("   ").append(String.join(" | ", texts)).append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            out.append("   [dialog] ").append(String.join(" | ", dialogTexts)).append('\n');
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("   [toast] ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }
}
