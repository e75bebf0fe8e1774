/*
 * Base for the mall tests. Before each test it starts a BackendServer, registers the app, account
 * and mall backends on it, and stores a user account with that user's personal record; after each
 * test it stops the server. Tests reach mall screens the way a user would: through a home-tab
 * banner, the my tab's orders, or login. The helpers start activities from intents, drive the main
 * looper until a condition holds, and read or tap views by their text.
 */
package com.ralvomex.mall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.tanklib.util.MD5;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.util.helper.MallHelper;
import com.google.gson.JsonObject;
import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.core.cache.SessionData;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;
import standin.MallBackend;
import standin.MallPayStandIn;

/**
 * Back-end stand-ins (the app's and the mall's, with the mall set-up the app makes at start) and the
 * ways in the app reaches the mall: a home banner to the goods, the my tab's orders; helpers.
 */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class MallTestBase {
    /**
     * Taken from the app's MallHelper, so the mall backend and the app use one value.
     */
    protected static final String SECRET = MallHelper.OPEN_SECRET;
    protected static final String MOBILE = "13800000000";
    protected BackendServer server;
    protected MallBackend mall;
    protected Application app;

    /** The setting points at the stand-in before the app starts (its port is kept for the JVM). */
    @BeforeClass
    public static void pointTheSettingAtTheStandIn() throws Exception {
        BackendServer.start().stop();
    }

    @Before
    public void startMall() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppAccountBackend.register(server);
        mall = MallBackend.register(server, SECRET);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The paid flag is static in MallPayStandIn, so it is reset before every test.
        MallPayStandIn.setPaid(false);
        // the app's account of the user and their own record
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("phone", MOBILE);
        // The account keeps only the MD5 of the password, which login() types in plain.
        account.put("password", MD5.getMD5("Abcd1234"));
        account.put("userId", "user-" + MOBILE);
        server.save("account", account);
        JsonObject self = new JsonObject();
        self.addProperty("personName", "张三");
        self.addProperty("mpiId", "mpi-1");
        self.addProperty("sex", "1");
        self.addProperty("dob", "1990-05-01");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", "110101199005010011");
        self.add("certificate", certificate);
        // The record's key carries the same userId stored on the account above.
        server.save("self:user-" + MOBILE, self);
    }

    @After
    public void stopMall() {
        server.stop();
    }

    /** The goods' banner on the app's home tab, tapped: its detail. */
    protected com.ralvomex.mall.view.XMallDetailAct detail(long id) {
        JsonObject banner = new JsonObject();
        banner.addProperty("id", id);
        banner.addProperty("fileId", "f-" + id);
        banner.addProperty("linkType", "02");
        banner.addProperty("linkAddress", "aijk://zhongshan/goods?id=" + id);
        // The slot is cleared first, so this goods' banner is the only one and lands on the first
        // page.
        server.list("banner:0102").clear();
        server.save("banner:0102", banner);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager pager = main.findViewById(com.dallavan.hcn.pub.R.id.vp_banner);
        // The banner loads asynchronously; the page is usable once its image has a click handler.
        waitFor(() -> pager.getChildCount() > 0
                && pager.getChildAt(0).findViewById(com.dallavan.hcn.pub.R.id.iv_banner).hasOnClickListeners());
        pager.getChildAt(0).findViewById(com.dallavan.hcn.pub.R.id.iv_banner).performClick();
        // The banner link starts the detail from the application context, so its intent is read
        // from the app's queue; the detail is ready once the price is filled.
        com.ralvomex.mall.view.XMallDetailAct act = (com.ralvomex.mall.view.XMallDetailAct) open(shadowOf(app).getNextStartedActivity());
        waitFor(() -> ((TextView) act.findViewById(R.id.good_price)).length() > 0);
        return act;
    }

    /** The my tab's 我的订单 (the terms agreed at the first tap): the mall's orders. */
    protected com.ralvomex.mall.view.order.MallOrderAct orders() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(com.dallavan.hcn.pub.R.id.rl_tab_my).performClick();
        // A condition that already holds skips the loop but still drains the main looper once at
        // the end.
        waitFor(() -> true);
        main.findViewById(com.dallavan.hcn.pub.R.id.rl_myOrders).performClick();
        // The first tap shows a terms dialog instead of the orders; after it is confirmed and 300
        // ms of looper time pass, the second tap opens them.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(com.dallavan.hcn.pub.R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.findViewById(com.dallavan.hcn.pub.R.id.rl_myOrders).performClick();
        return (com.ralvomex.mall.view.order.MallOrderAct) open(shadowOf(main).getNextStartedActivity());
    }

    protected void review(long commonId, String buyer, String text, int level) {
        com.google.gson.JsonObject e = new com.google.gson.JsonObject();
        e.addProperty("goodsCommonid", commonId);
        e.addProperty("buyerName", buyer);
        e.addProperty("evaluationInfo", text);
        e.addProperty("evaluationLevel", level);
        e.addProperty("evaluationTime", "2026-12-01 10:00:00");
        server.save("mall.evaluation", e);
    }

    /** The user logs in to the app, which signs them on to the mall too; their openuid there. */
    protected String login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(com.dallavan.hcn.pub.R.id.et_user)).setText(MOBILE);
        ((TextView) login.findViewById(com.dallavan.hcn.pub.R.id.et_pwd)).setText("Abcd1234");
        login.findViewById(com.dallavan.hcn.pub.R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        // Login finishing is not enough; the test also waits until AIJKMallconfig reports the mall
        // login.
        waitFor(() -> AIJKMallconfig.isLogin(app));
        // Screens started during login are dropped, so later next() calls see only the test's own.
        shadowOf(app).clearNextStartedActivities();
        // The openuid is the mobile with a leading u, the same buyer value stored on addresses and
        // orders.
        return "u" + MOBILE;
    }

    /** The token the mall gave the app's sign-on. */
    protected String token() {
        return SessionData.getObject(app, SessionData.KEY_TOKEN, "").toString();
    }

    /** Starts the screen an intent names, or the one its action resolves to. */
    protected Activity open(Intent started) {
        // Copied so that setting a component does not change the caller's intent, which may later
        // be passed back to receiveResult.
        Intent intent = new Intent(started);
        if (intent.getComponent() == null) {
            // An intent naming only an action is resolved through the package manager to a
            // concrete activity.
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    /** The intent the mall's callers send: the screen's action string, inside this app. */
    protected Intent action(int actionRes) {
        // Restricting the package keeps resolution to this app's own activity for the action.
        return new Intent(app.getString(actionRes)).setPackage(app.getPackageName());
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or 10 s pass. */
    protected void waitFor(BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time, while each round advances the looper by 100 ms of
        // its own clock, so delayed posts fire much faster than in real time; the 20 ms sleep
        // gives other threads time to run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs whatever was posted by the step that made the condition true, before
        // the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out on a tall screen so its rows exist, and gives their texts. */
    protected List<String> rows(RecyclerView list) {
        // A RecyclerView creates rows only when laid out, so a 1080 by 20000 pixel box gives rows
        // far below a normal screen a view too.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        return texts(list);
    }

    /** Taps the view that shows the text, as a finger would: the nearest one that takes clicks. */
    protected void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // v is now the text view itself or its nearest ancestor with a click listener, so a label
        // inside a clickable row clicks the row.
        v.performClick();
    }

    private View find(View v, String text) {
        // Depth-first search that returns the first TextView whose text equals the string exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    protected Intent next(Activity a) {
        // Each call removes the intent it returns from the activity's queue, so a second call
        // gives the next one, or null.
        return shadowOf(a).getNextStartedActivity();
    }

    protected List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, so the list holds
        // only what shows.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected List<BackendServer.Request> posted(String path) {
        List<BackendServer.Request> out = new ArrayList<>();
        // Keeps requests whose path equals the given one with a leading slash.
        for (BackendServer.Request r : server.requests()) if (r.path.equals("/" + path)) out.add(r);
        return out;
    }
}
