/*
 * Gives the consultation tests one way to reset process-wide state, start and fill the
 * BackendServer, sign a user in through the real login screen and then move from screen to screen.
 * After the hub, screens are never started directly: a click queues an Intent, next pops it and
 * builds that activity, and waitFor advances the main looper between checks so that background
 * work and posted callbacks can finish. The seeding helpers save Gson objects and return the very
 * object saved, so tests can change it afterwards or read what the app wrote into it. A typical
 * test calls start, logIn and the seeding helpers, then hub and next repeatedly.
 */
package com.dallavan.hcn.pub.consult;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.os.Looper;
import android.widget.TextView;

import com.app.tanklib.util.MD5;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.AppHospitalBackend;
import standin.AppConsultBackend;
import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the consultation and clinic tests: the back-end stand-in with a signed-in user, doctors and schedules on it, the hub. */
public final class ConsultSupport {
    /**
     * logIn registers these credentials and then types them into the login screen; the account
     * stores the MD5 of PASSWORD, while the screen gets the plain text.
     */
    static final String PHONE = "13800138006";
    static final String PASSWORD = "Abcd1234";

    private ConsultSupport() {
    }

    /** Whether a TextView under root shows the text (contains it). */
    public static boolean shows(android.view.View root, String text) {
        // A TextView counts only if it contains the text and isShown, so hidden or gone views, and
        // views under hidden parents, never match.
        if (root instanceof TextView && ((TextView) root).getText() != null
                && ((TextView) root).getText().toString().contains(text) && root.isShown()) return true;
        // Searches depth first through all children and returns at the first match; a leaf that is
        // not a matching TextView gives false.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Lays the screen out again (lists bind their rows on layout). */
    public static void layout(android.app.Activity a) {
        // Measures the whole decor view at an exact 1080 by 4000 pixels, so RecyclerViews lay out
        // and bind as many rows as fit in that height.
        android.view.View d = a.getWindow().getDecorView();
        d.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 4000);
    }

    public static BackendServer start() throws Exception {
        // the chat and video SDKs keep their session in the process: close what an earlier test left open
        com.hyphenate.chat.EMClient.getInstance().logout(true);
        com.tencent.trtc.TRTCCloud.destroySharedInstance();
        // the FileProvider keeps each authority's folders in a static cache: an earlier test's are gone
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The server starts only after the SDK and cache resets, and each App*Backend registers
        // its handlers on it before any screen makes a request.
        BackendServer server = BackendServer.start();
        AppBackend.register(server);
        AppAccountBackend.register(server);
        AppConsultBackend.register(server);
        AppHospitalBackend.register(server);  // favourite doctors
        standin.AppPaymentBackend.register(server);  // payment orders
        return server;
    }

    /** Runs the main looper until the condition holds (AsyncTasks do their work on their own threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds, each advancing the main looper's clock 50 ms, then testing the
        // condition, then sleeping 20 ms of real time for other threads. A condition that never
        // holds therefore fails after 20 s of looper time and at least 8 s of real time, and the
        // looper is always advanced once before the first check.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The consultation hub as the user reaches it: the home tab's 视频问诊 tile. */
    public static OnLineConsultMainActivity hub() throws Exception {
        // setup drives the activity through create, start and resume, so the home tab's grid
        // adapter is filled.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView tiles = main.findViewById(R.id.gv_service);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            // Each tile view is created fresh from the adapter (null convertView) and clicked
            // without being on screen; if no label matches, nothing is started and next fails on
            // its time-out.
            android.view.View tile = tiles.getAdapter().getView(i, null, tiles);
            if ("视频问诊".contentEquals(((TextView) tile.findViewById(R.id.tv_name)).getText())) tile.performClick();
        }
        return (OnLineConsultMainActivity) next();
    }

    /** The next screen the app starts (the system's permission requests pass by), as the system starts it. */
    public static Activity next() throws Exception {
        // A one-element array, so the lambda can keep the intent it found across rounds.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so intents without a component
            // are consumed and skipped rather than built.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        // The activity class comes from the intent's component name, and the intent itself is
        // passed so the screen reads the same extras.
        return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0])
                .setup().get();
    }

    /** A list of the screen once it holds n rows of data (not the wrappers' loading or header rows), laid out. */
    public static RecyclerView list(Activity a, int id, int n) throws Exception {
        waitFor(() -> {
            RecyclerView rv = a.findViewById(id);
            // The row at index n - 1 must be a data row, so a list with fewer than n items, or
            // with only header or load-more rows, keeps waiting; more than n rows also satisfies
            // the check.
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= n
                    && isData(rv.getAdapter().getItemViewType(n - 1));
        });
        // Laying out after the wait binds the rows, so findViewHolderForAdapterPosition returns
        // holders; the view is looked up again rather than taken from the lambda.
        layout(a);
        return a.findViewById(id);
    }

    /** Not the load-more row (LoadMoreWrapper) nor a header or footer (HeaderAndFooterWrapper). */
    private static boolean isData(int viewType) {
        // Example: view type 0 or 300000 counts as data; Integer.MAX_VALUE - 2, and any type from
        // 100000 up to 299999, do not.
        return viewType != Integer.MAX_VALUE - 2 && (viewType < 100000 || viewType >= 300000);
    }

    /** Registers an account and logs in through the login screen; returns the user id. */
    public static String logIn(BackendServer server) throws Exception {
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("phone", PHONE);
        account.put("password", MD5.getMD5(PASSWORD));
        // A random user id for each call, so each test's consultations and chat names are its own.
        account.put("userId", UUID.randomUUID().toString());
        server.save("account", account);
        JsonObject self = new JsonObject();
        self.addProperty("personName", "张三");
        self.addProperty("mpiId", "mpi-1");
        self.addProperty("sex", "1");
        self.addProperty("dob", "1980-01-01");
        self.addProperty("phoneNo", PHONE);
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", "330102198001010011");
        self.add("certificate", certificate);
        // The profile is saved under "self:" plus the new user id.
        server.save("self:" + account.get("userId"), self);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_user)).setText(PHONE);
        ((TextView) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishing is the sign of a successful login; a rejected login times out
        // here.
        waitFor(login::isFinishing);
        Application app = RuntimeEnvironment.getApplication();
        // Drops the screens that login started, so the next call to next sees only what the test
        // clicks.
        shadowOf(app).clearNextStartedActivities();
        return (String) account.get("userId");
    }

    /** A doctor open for text, phone and video consultation. */
    public static JsonObject doctor(BackendServer server, String doctorId, String name, String dept) {
        JsonObject d = new JsonObject();
        d.addProperty("doctorId", doctorId);
        // Example: "d1" gives 101 and "d3" gives 103, and schedule slots must use this number. A
        // doctorId without digits makes parseInt throw NumberFormatException.
        d.addProperty("orgDoctorId", 100 + Integer.parseInt(doctorId.replaceAll("\\D", "")));
        d.addProperty("doctorName", name);
        d.addProperty("orgId", "org-1");
        d.addProperty("orgName", "第一人民医院");
        d.addProperty("deptId", "dept-" + dept);
        d.addProperty("deptName", dept);
        d.addProperty("standardDeptId", "std-" + dept);
        d.addProperty("level", "231");
        d.addProperty("levelText", "主任医师");
        d.addProperty("imageConsultFlag", 1);
        d.addProperty("phoneConsultFlag", 1);
        d.addProperty("videoConsultFlag", 1);
        d.addProperty("imageConsultPrice", 30.0);
        d.addProperty("imageConsultDiscountPrice", 20.0);
        d.addProperty("phoneConsultPrice", 50.0);
        d.addProperty("videoConsultPrice", 80.0);
        d.addProperty("online", 1);
        d.addProperty("speciality", "高血压");
        d.addProperty("introduce", "从事心内科三十年");
        server.save("consultDoctor", d);
        return d;
    }

    /** Tomorrow's date (yyyy-MM-dd): schedules are offered from today on. */
    public static String tomorrow() {
        // Adds 86400000 ms, one day, to the current time and formats the result in the CHINA
        // locale.
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date(System.currentTimeMillis() + 86400000L));
    }

    /** A schedule slot of a doctor (orgDoctorId) for a kind of consultation (1 text, 2 phone, 3 video). */
    public static void schedule(BackendServer server, String id, int orgDoctorId, int type, String date, String from, String to) {
        JsonObject s = new JsonObject();
        s.addProperty("schedulingId", id);
        s.addProperty("orgDoctorId", orgDoctorId);
        s.addProperty("schedulingType", type);
        // Example: a from of "09:00" gives a startTime of the day plus " 09:00:00"; schedulingDate
        // is the same day at midnight.
        s.addProperty("schedulingDate", date + " 00:00:00");
        s.addProperty("startTime", date + " " + from + ":00");
        s.addProperty("endTime", date + " " + to + ":00");
        server.save("consultSchedule", s);
    }

    /** A consultation as saveConsult leaves it, in the given status (10 unpaid, 21 paid, 22 in progress, 11 ended). */
    public static JsonObject consult(BackendServer server, String userId, JsonObject doctor, int status) {
        JsonObject c = new JsonObject();
        // "C" plus the first eight characters of a random UUID, so each call makes a new id.
        c.addProperty("consultId", "C" + UUID.randomUUID().toString().substring(0, 8));
        c.addProperty("consultStatus", status);
        c.addProperty("consultType", "imageAble");
        c.addProperty("createUserId", userId);
        c.addProperty("consultMpiId", "mpi-1");
        c.addProperty("personName", "张三");
        c.addProperty("gender", "1");
        c.addProperty("question", "%E5%A4%B4%E7%97%9B");
        c.addProperty("createTime", "2026-12-14 09:00:00");
        // Starts at 0; EvaluateTest expects a value above 0 once a rating is saved.
        c.addProperty("evaluationId", 0);
        c.addProperty("price", 20.0);
        // Copies the doctor's id, name, organisation and department fields, so the consultation
        // lists and names the same doctor.
        for (String k : new String[]{"doctorId", "doctorName", "orgId", "orgName", "deptId", "deptName"}) {
            c.add(k, doctor.get(k));
        }
        server.save("consult", c);
        return c;
    }
}
