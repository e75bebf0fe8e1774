package com.dallavan.hcn.pub.payment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.AppHospitalBackend;
import standin.AppPaymentBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Shared steps of the payment tests: the stand-in with the payment services, a signed-in user, her hospital, the home tiles. */
final class PaymentSupport {
    static final String ORG = "org-1";
    static final String MPI = "mpi-1";
    static final String ID_NO = "110101199001011234";
    static final String VISIT_KEY = "com.dallavan.mhealthp.visit.hos.his_key";

    private PaymentSupport() {
    }

    /** The stand-in with the app's and the payment services; the user is signed in (token and session kept as log-in does). */
    static BackendServer start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackendServer server = BackendServer.start();
        AppBackend.register(server);
        AppPaymentBackend.register(server);
        AppHospitalBackend.register(server);
        AppBackend.signIn(server, "tok-payment");
        LocalDataUtil.setAccessToken("tok-payment");
        UserInfoVo user = new UserInfoVo();
        user.personName = "张三";
        user.mpiId = MPI;
        user.sex = "1";
        user.dob = "1990-01-01";
        user.phoneNo = "13900139000";
        user.certificate.certificateNo = ID_NO;
        user.certificate.certificateType = "01";
        user.certificate.certificateTypeText = "身份证";
        LocalDataUtil.getInstance().setUserInfo(user);
        LoginUserVo login = new LoginUserVo();
        login.userId = "u-1";
        LocalDataUtil.getInstance().setLoginUserVo(login);
        AppApplication.selectFamilyVo = null;  // a fresh start has no family member chosen yet
        // the user herself is the family's first member, as the chooser lists it
        JsonObject self = new JsonObject();
        self.addProperty("personName", "张三");
        self.addProperty("mpiId", MPI);
        self.addProperty("sex", "1");
        self.addProperty("dob", "1990-01-01");
        self.addProperty("relation", "0");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", ID_NO);
        self.add("certificate", certificate);
        server.save("family", self);
        return server;
    }

    /** The hospital the user last visited (what the hospital pages keep before opening a service). */
    static PMSelectHospitalVo visitedHospital() {
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = ORG;
        hos.fullName = "示例医院";
        LocalDataUtil.getInstance().saveVisitHos(hos, VISIT_KEY);
        return hos;
    }

    /** The user is at the hospital, which offers these services: the screens that locate her find it. */
    static void atTheHospital(BackendServer server, String... serviceCodes) {
        JsonObject h = AppHospitalBackend.hospital(server, ORG, "示例医院");
        h.addProperty("latitude", 30.0);
        h.addProperty("longitude", 120.0);
        JsonArray codes = new JsonArray();
        for (String c : serviceCodes) codes.add(c);
        h.add("serviceOpens", codes);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.setStandInLocation(new BDLocation(30.0, 120.0, "杭州市", "179"));
    }

    /** Taps the home tile with this name on the main screen and opens the screen it starts. */
    static Activity tile(String name) throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        GridView tiles = main.findViewById(R.id.gv_service);
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            if (name.equals(((TextView) tile.findViewById(R.id.tv_name)).getText().toString())) {
                tile.performClick();
                return open(nextStarted());
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Taps the home tile as on a phone below Android 13 (API 28), where a screen registers its receivers without the not-exported flag. */
    static Activity tileBelowAndroid13(String name) throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            return tile(name);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /** The user, at the hospital, picks "第二医院" (which offers this service) in the hospital chooser a screen has just started. */
    static void pickSecondHospital(BackendServer server, String serviceCode) throws Exception {
        JsonArray codes = new JsonArray();
        codes.add(serviceCode);
        AppHospitalBackend.hospital(server, "org-2", "第二医院").add("serviceOpens", codes);
        atTheHospital(server, serviceCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RecyclerView hospitals = open(nextStarted()).findViewById(R.id.recyclerView);
        waitFor(() -> hospitals.getAdapter() != null && hospitals.getAdapter().getItemCount() > 2);   // and the load-more row
        hospitals.measure(0, 0);
        hospitals.layout(0, 0, 1000, 2000);
        for (int i = 0; i < hospitals.getChildCount(); i++) {
            TextView name = hospitals.getChildAt(i).findViewById(R.id.tv_open_hos_name);
            if (name != null && "第二医院".equals(name.getText().toString())) hospitals.getChildAt(i).findViewById(R.id.mainView).performClick();
        }
    }

    /** Starts the screen an intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds (AsyncTasks do their work on their own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits for the next screen the app starts and returns its intent. */
    static Intent nextStarted() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Every text shown under a view, one per line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).length() > 0) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
        }
    }
}
