package com.ralvomex.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.core.cache.SessionData;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendServer;
import standin.MallBackend;
import standin.MallPayStandIn;

/** Back-end stand-in, the mall set-up the app makes at start, and helpers for the mall tests. */
public abstract class MallTestBase {
    protected static final String SECRET = "mall-secret";
    protected static final String MOBILE = "13800000000";
    protected BackendServer server;
    protected MallBackend mall;
    protected Application app;

    @Before
    public void startMall() throws Exception {
        server = BackendServer.start();
        mall = MallBackend.register(server, SECRET);
        app = RuntimeEnvironment.getApplication();
        AIJKMallconfig.getInstance().init(app, "mall-open-id", SECRET, "1.0").setPayDelegate(new MallPayStandIn());
        MallPayStandIn.setPaid(false);
    }

    @After
    public void stopMall() {
        server.stop();
    }

    protected com.ralvomex.mall.view.XMallDetailAct detail(long id) {
        com.ralvomex.mall.view.XMallDetailAct act = open(com.ralvomex.mall.view.XMallDetailAct.class, action(R.string.action_mall_detail).putExtra("Key1", id));
        waitFor(() -> ((TextView) act.findViewById(R.id.good_price)).length() > 0);
        return act;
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

    /** The user signed on to the mall (as the app does after its own login); its openuid. */
    protected String login() {
        SessionData.setObject(app, SessionData.KEY_TOKEN, mall.signedOn(MOBILE));
        return "u" + MOBILE;
    }

    /** The intent the mall's callers send: the screen's action string, inside this app. */
    protected Intent action(int actionRes) {
        return new Intent(app.getString(actionRes)).setPackage(app.getPackageName());
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        return c.get();
    }

    /** Runs the main looper (and its delayed posts) until the condition holds or 10 s pass. */
    protected void waitFor(BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out on a tall screen so its rows exist, and gives their texts. */
    protected List<String> rows(RecyclerView list) {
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
        v.performClick();
    }

    private View find(View v, String text) {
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
        return shadowOf(a).getNextStartedActivity();
    }

    protected List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected List<BackendServer.Request> posted(String path) {
        List<BackendServer.Request> out = new ArrayList<>();
        for (BackendServer.Request r : server.requests()) if (r.path.equals("/" + path)) out.add(r);
        return out;
    }
}
