package com.dallavan.hcn.pub.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.util.helper.MallHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralvomex.AIJKMallconfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;
import standin.MallBackend;
import standin.ModulesBackend;

/** The app's start and login hand on to the modules: the mall, the hospital modules, banners, the session. */
@RunWith(RobolectricTestRunner.class)
public class A1ModulesTest {
    private static final String PHONE = "13600136000";
    private BackendServer server;
    private MallBackend mall;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppAccountBackend.register(server);
        ModulesBackend.register(server);
        mall = MallBackend.register(server, MallHelper.OPEN_SECRET);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String userId = A1Support.account(server, PHONE, "Abcd1234");
        JsonObject self = new JsonObject();
        self.addProperty("personName", "张三");
        self.addProperty("mpiId", "mpi-1");
        self.addProperty("sex", "1");
        self.addProperty("dob", "1990-05-01");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", "110101199005010011");
        self.add("certificate", certificate);
        server.save("self:" + userId, self);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in on the login screen; the mall signs the user on too. */
    private void logIn(LoginActivity login) throws Exception {
        ((TextView) login.findViewById(R.id.et_user)).setText(PHONE);
        ((TextView) login.findViewById(R.id.et_pwd)).setText("Abcd1234");
        login.findViewById(R.id.btn_login).performClick();
        A1Support.waitFor(login::isFinishing);
        A1Support.waitFor(() -> AIJKMallconfig.isLogin(app));
        shadowOf(app).clearNextStartedActivities();
    }

    private static JsonObject order(long id, String buyer, String goodsName) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", id);
        o.addProperty("orderSn", "SN" + id);
        o.addProperty("orderState", 10);
        o.addProperty("evaluationState", 0);
        o.addProperty("orderAmount", "50.00");
        o.addProperty("buyer", buyer);
        JsonArray goods = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("goodsId", 70);
        g.addProperty("goodsName", goodsName);
        g.addProperty("goodsPrice", "50.00");
        g.addProperty("goodsNum", 1);
        goods.add(g);
        o.add("goods", goods);
        JsonObject common = new JsonObject();
        common.addProperty("reciverName", "张三");
        o.add("common", common);
        return o;
    }

    @Test
    public void myOrdersListTheUsersMallOrders() throws Exception {
        server.save("mall.order", order(1, "u" + PHONE, "电子血压计"));
        server.save("mall.order", order(2, "u13900000000", "别人的体温计"));
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rl_tab_my).performClick();
        idle(300);
        main.findViewById(R.id.rl_myOrders).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();   // agrees to the terms
        idle(300);
        main.findViewById(R.id.rl_myOrders).performClick();

        Activity orders = open(shadowOf(main).getNextStartedActivity());
        until(() -> texts(orders).contains("电子血压计"));
        idle(1000);
        assertFalse(texts(orders).contains("别人的体温计"));
    }

    /** Runs the main looper's clock on, letting the background calls answer. */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper's clock on until the condition holds (8 s at most). */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) idle(50);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Starts the screen an intent names (or the app's screen its action resolves to). */
    private Activity open(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
