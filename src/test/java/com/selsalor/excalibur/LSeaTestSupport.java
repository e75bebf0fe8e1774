/*
 * Shared helpers for the library's tests. They register an app with the backend server and set the
 * host parameters. They walk the onboarding SMS login to reach the H5 home, follow the home page's
 * links to native pages, add a camera photo to a form, and poll the main looper until a condition
 * holds. home must run before link or open, since those read the page the home's web view loaded,
 * and every waiting step relies on until.
 */
package com.selsalor.excalibur;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.selsalor.excalibur.controller.sdk.LSeaRequestClient;
import com.selsalor.excalibur.view.ui.activity.LSeaHealthActivity;
import com.selsalor.excalibur.view.ui.activity.LSeaMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.BackendServer;
import standin.ExcaliburBackend;

/** Shared set-up of the health record's tests: the back-end stand-in, the host's start and onboarding, the home's links, waiting. */
public final class LSeaTestSupport {
    /**
     * The key and secret registered by backend() are the same ones setParameter passes, so the
     * server accepts the client's calls. The SMS code is later looked up under PHONE.
     */
    public static final String APP_KEY = "AK-HEALTH-01";
    public static final String APP_SECRET = "appSecret8";
    public static final String PHONE = "13800138000";
    public static final String ID_NUMBER = "11010519491231002X";

    private LSeaTestSupport() {
    }

    public static ExcaliburBackend backend(BackendServer server) {
        return ExcaliburBackend.register(server, APP_KEY, APP_SECRET);
    }

    /** As the host app calls it before starting LSeaHealthActivity. */
    public static void setParameter(String userid, String authstatus) {
        LSeaRequestClient.setParameter(userid, APP_KEY, PHONE, "张三", "2", ID_NUMBER, authstatus, "1", "01", APP_SECRET);
    }

    /**
     * A first entry as the host starts it (README "Callers of the library modules"): registration, token and the
     * SMS login of onboarding, ending on the H5 home (LSeaMainActivity).
     */
    public static LSeaMainActivity home(ExcaliburBackend backend) throws Exception {
        // Every test signs in as host-user, which is also the userid tests use to fetch the user
        // and its uid from the backend.
        setParameter("host-user", "2");
        final LSeaHealthActivity a = Robolectric.buildActivity(LSeaHealthActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LSeaHealthActivity.class)).setup().get();
        // The screen reaches its SMS-code step asynchronously, so the code field is waited for
        // before the code is requested.
        until(() -> a.findViewById(R.id.et_code) != null);
        a.findViewById(R.id.tv_code).performClick();
        // The server keeps the code it sent to PHONE; reading it back lets the test type the right
        // one.
        until(() -> backend.smsCode(PHONE) != null);
        ((EditText) a.findViewById(R.id.et_code)).setText(backend.smsCode(PHONE));
        a.findViewById(R.id.tv_login).performClick();
        until(a::isFinishing);
        // Logging in finishes this activity after starting the home, which is built here from that
        // Intent.
        return Robolectric.buildActivity(LSeaMainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /**
     * Taps the home page's link that reads `word`: the page's own call of MYHOpenPagePlugin, read from
     * the page the home loaded; answers the native page it starts, built.
     */
    public static <T extends Activity> T open(LSeaMainActivity home, String word, Class<T> page) throws Exception {
        Intent next = link(home, word);
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    /** The page started by tapping the home page's link that reads `word`. */
    public static Intent link(LSeaMainActivity home, String word) throws Exception {
        String url = shadowOf(home.getAppView().getView()).getLastLoadedUrl();
        String asset = url.substring("file:///android_asset/".length(), url.indexOf('?'));
        // With the \A delimiter, next() returns the whole stream as a single token.
        String html = new Scanner(home.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next();
        // Matches an anchor whose href calls openPage with a single word-character name and whose
        // text is exactly word; group 1 is that name. word goes into the pattern unescaped.
        Matcher link = Pattern.compile("javascript:openPage\\('(\\w+)'\\)\">" + word + "<").matcher(html);
        if (!link.find()) throw new AssertionError("no link " + word + " on the home page");
        // Calls the plugin as the page's script would, with the page name as argument and a
        // callback id built from it. The native side then starts the page's activity, read back
        // below.
        home.getAppView().exec("MYHOpenPagePlugin", link.group(1), "link-" + link.group(1), "[]");
        return shadowOf(home).getNextStartedActivity();
    }

    /** A finger on the view: the innermost view under it that takes touches gets them (a disabled one swallows them). */
    public static void tap(View v) {
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.isEnabled()) v.performClick();
    }

    /**
     * A photo from the in-app camera on the page's photo grid (gv_1): taps its camera item, answers the camera
     * with a JPEG written to the cache as `file`, and waits until the grid shows it; answers the camera's Intent.
     */
    public static Intent cameraPhoto(Activity page, String file) throws Exception {
        final GridView gv = (GridView) page.findViewById(R.id.gv_1);
        // Position 0 of the grid is the add item, and clicking it shows the dialog that offers the
        // camera.
        gv.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // Idling runs the work queued by the click, so the camera start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        File photo = new File(page.getCacheDir(), file);
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The camera's answer carries the JPEG's path under return_path.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("return_path", photo.getPath()));
        // Two items means the add item plus the one new photo.
        until(() -> gv.getAdapter().getCount() == 2);
        return camera;
    }

    /** Runs the main looper until the condition holds (AsyncTasks run on background threads). */
    public static void until(Callable<Boolean> condition) throws Exception {
        // Polls for up to 30 seconds of real time. Each round advances the main looper by 20 ms so
        // posted and delayed work runs, checks the condition, then sleeps 10 ms so background
        // threads can progress. An exception from the condition propagates at once, and a timeout
        // raises AssertionError.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }
}
