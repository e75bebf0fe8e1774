package com.dallavan.modules;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.app.tanklib.util.MD5;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.paylib.http.RetrofitClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AppPaymentBackend;
import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;
import standin.ModulesBackend;

/** Back-end stand-in per test, and waiting for answers that come back through the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public abstract class ModulesTestBase {
    /**
     * A new server for each test, started in startServer and stopped in stopServer, so saved
     * records never carry over between tests.
     */
    protected BackendServer server;
    protected Application app;

    /**
     * The same phone number is stored as the account, the person's phone and the certificate
     * holder's contact, and it is typed into the login screen, so all of them agree.
     */
    protected static final String PHONE = "13800000000";
    protected static final String ID_NO = "110101199001011237";

    @Before
    public void startServer() throws Exception {
        // The server has to be running and every route registered before the application or any
        // screen sends a request.
        server = BackendServer.start();
        ModulesBackend.register(server);
        AppBackend.register(server);
        AppAccountBackend.register(server);
        AppPaymentBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front means no screen stops at a permission prompt during
        // a test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The app started against the stand-in (a fresh process: the modules' configs and clients are set up
     * anew) and the user, 张三, logged in on the login screen; the hospital she visited last is H001.
     */
    protected void logIn() throws Exception {
        // These resets must run before onCreate below, or the configs would keep the previous
        // test's setup and skip initialising.
        freshProcess(CheckAppointConfig.class);
        freshProcess(DisChargeMedicationConfig.class);
        freshProcess(OpSearchConfig.class);
        // Nulling the cached client makes the library build a new one, on the URL of this test's
        // server rather than an earlier one.
        clearStatic(RetrofitClient.class, "mServiceApi");
        ((AppApplication) app).onCreate();
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("phone", PHONE);
        // The password is stored as the MD5 of the same text typed into the password field below,
        // so the stored and typed values match.
        account.put("password", MD5.getMD5("Abcd1234"));
        account.put("userId", "u-1");
        server.save("account", account);
        JsonObject self = new JsonObject();
        self.addProperty("personName", "张三");
        self.addProperty("mpiId", "mpi-1");
        self.addProperty("sex", "1");
        self.addProperty("dob", "1990-01-01");
        self.addProperty("phoneNo", PHONE);
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", ID_NO);
        self.add("certificate", certificate);
        // The person record is stored under "self:" plus the account's userId "u-1", and the same
        // record is also stored as the family entry.
        server.save("self:u-1", self);
        server.save("family", self);
        PMSelectHospitalVo hospital = new PMSelectHospitalVo();
        hospital.orgId = "H001";
        hospital.fullName = "第一人民医院";
        hospital.hospitalCode = "H001";
        // The last-visited hospital is written to local storage before login, so later screens
        // find H001 already chosen.
        LocalDataUtil.getInstance().saveVisitHos(hospital, "com.dallavan.mhealthp.visit.hos.his_key");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(com.dallavan.hcn.pub.R.id.et_user)).setText(PHONE);
        ((TextView) login.findViewById(com.dallavan.hcn.pub.R.id.et_pwd)).setText("Abcd1234");
        login.findViewById(com.dallavan.hcn.pub.R.id.btn_login).performClick();
        // The login answer arrives through the main looper, so the test waits until the login
        // screen finishes instead of checking right away.
        waitUntil(login::isFinishing);
        // Clearing the started-activity queue drops whatever login opened, so the next call to
        // next() sees only screens started after this point.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Taps the home tile with this name and opens the screen it starts. */
    protected Activity tile(String name) throws Exception {
        // A new main tab screen is built on every call. Each tile view is created from the adapter
        // with no recycled view, its name is compared, and the first exact match is clicked. If no
        // tile matches, an AssertionError is thrown.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView tiles = main.findViewById(com.dallavan.hcn.pub.R.id.gv_service);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            if (name.equals(((TextView) tile.findViewById(com.dallavan.hcn.pub.R.id.tv_name)).getText().toString())) {
                tile.performClick();
                return open(next());
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The next screen the app starts (waiting for it). */
    protected Intent next() throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, which is then returned
        // after the wait.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen an intent names, as the system would. */
    protected static Activity open(Intent intent) throws Exception {
        // The activity class is loaded from the component's class name. asSubclass throws if that
        // class is not an Activity. The screen is created, resumed and made visible.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The base URL the helpers set ("…/hcn-web/"), on the "hcn.server" setting. */
    protected static String baseUrl() {
        return System.getProperty(BackendServer.URL_PROPERTY) + "/hcn-web/";
    }

    /** Module configs init once per process; each test stands for a fresh start of the app. */
    protected static void freshProcess(Class<?> config) throws Exception {
        // Clears the config's static hasInit flag, so the config initialises again as it would in
        // a new process. This throws NoSuchFieldException if the class has no such field.
        Field f = config.getDeclaredField("hasInit");
        f.setAccessible(true);
        f.setBoolean(null, false);
    }

    /** A client the library keeps for the process (built on the first base URL it saw). */
    protected static void clearStatic(Class<?> owner, String field) throws Exception {
        // Sets the named static field to null through reflection, whatever its type.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 8000 ms limit is measured in real time, not on the looper's clock.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Each round moves the main looper's clock on 20 ms and runs what is due, checks the
            // condition, and then sleeps 20 ms so background threads can deliver their answers.
            // The condition is always checked at least once before the time limit is tested.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /**
     * Unlike waitUntil, this has no condition. It keeps running the looper for the given real
     * time, so a 100 ms call makes at most five rounds, since each round sleeps at least 20 ms.
     */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Every text shown under a view, one per line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE returns before its children are visited, so nothing inside a
        // hidden or gone group is collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their text is included. The walk is
        // depth-first, with a parent's text coming before its children's.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
