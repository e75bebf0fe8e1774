/*
 * Runs the app's login and home screens under Robolectric against a local BackendServer carrying
 * the app, account, module and mall services. The tests check that the user's session reaches the
 * bundled modules: mall orders and goods, check appointment, discharge printing, record copy,
 * operation search, banners, token expiry, and a guest's tile after login. setUp restarts the
 * application with each module config's hasInit flag cleared, creates an account and saves its own
 * patient record. Most tests then log in through logIn and open a module from a home tile. The
 * private helpers drive the UI by visible text: tap finds a view by its text and climbs to a
 * clickable parent, open builds the activity an intent names, and idle and until advance the main
 * looper's clock while background calls answer.
 */
package com.dallavan.hcn.pub.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.model.BlfyApplyRecordVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.dischargemedication.moduleConfig.DisChargeMedicationConfig;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.accout.LoginActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity1;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.helper.BlfyHelper;
import com.dallavan.hcn.pub.util.helper.HLWPmPayMainActivity;
import com.dallavan.hcn.pub.util.helper.MallHelper;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.AppHospitalBackend;
import standin.AppPaymentBackend;
import standin.AppAccountBackend;
import standin.AppBackend;
import standin.BackendServer;
import standin.MallBackend;
import standin.ModulesBackend;

/** The app's start and login hand on to the modules: the mall, the hospital modules, banners, the session. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ModulesTest {
    /**
     * Serves as the login name and, prefixed with "u", as the buyer id under which the mall
     * records of this user are saved (orders, addresses).
     */
    private static final String PHONE = "13600136000";
    /**
     * Started in each setUp and stopped in tearDown; tests seed records with save and read back
     * what the app sent through requests() and list().
     */
    private BackendServer server;
    /**
     * Mall services registered with MallHelper.OPEN_SECRET; tests add goods through it and read
     * the kept orders back with kept.
     */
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
        // each test is a fresh start of the app with the setting pointing at this stand-in: the
        // modules' configs, kept for the process once set up, are set up again
        for (Class<?> config : new Class<?>[]{CheckAppointConfig.class, DisChargeMedicationConfig.class, OpSearchConfig.class}) {
            // hasInit is a private static field, hence the null target; it is reset to false
            // before onCreate runs again.
            Field hasInit = config.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.setBoolean(null, false);
        }
        ((AppApplication) app).onCreate();
        // Granted before any screen is built, so screens that check phone-state or storage
        // permission find both granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // StartSupport.account creates the account on the server and returns its user id, which
        // keys the patient record saved below.
        String userId = StartSupport.account(server, PHONE, "Abcd1234");
        JsonObject self = new JsonObject();
        self.addProperty("personName", "张三");
        self.addProperty("mpiId", "mpi-1");
        self.addProperty("sex", "1");
        self.addProperty("dob", "1990-05-01");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", "110101199005010011");
        self.add("certificate", certificate);
        // Saved under "self:" plus the user id; its certificate number is the one the operation
        // record in operationSearchListsTheOperation carries, and the name is what the modules
        // show as the first patient.
        server.save("self:" + userId, self);
    }

    @After
    public void tearDown() {
        // Stopping here means each test's setUp starts with an empty server.
        server.stop();
    }

    /** Logs in on the login screen; the mall signs the user on too. */
    private void logIn(LoginActivity login) throws Exception {
        ((TextView) login.findViewById(R.id.et_user)).setText(PHONE);
        ((TextView) login.findViewById(R.id.et_pwd)).setText("Abcd1234");
        login.findViewById(R.id.btn_login).performClick();
        // Waits first for the login screen to finish and then separately for the mall sign-on,
        // which the test does not assume is done when the screen closes.
        StartSupport.waitFor(login::isFinishing);
        StartSupport.waitFor(() -> AIJKMallconfig.isLogin(app));
        // Drops the intents the login flow started, so callers reading getNextStartedActivity
        // afterwards see only the screens their own taps open.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Builds a mall order record with one goods line; orderState 10 is the value the guest-buying
     * test reads back as unpaid, and buyer decides whose order list shows it.
     */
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
        // Two orders, one under this user's buyer id ("u" + PHONE) and one under another buyer, so
        // the list can be checked for both presence and absence.
        server.save("mall.order", order(1, "u" + PHONE, "电子血压计"));
        server.save("mall.order", order(2, "u13900000000", "别人的体温计"));
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rl_tab_my).performClick();
        idle(300);
        // This first tap shows the terms dialog instead of opening the orders; after confirming,
        // the second tap below opens the order list.
        main.findViewById(R.id.rl_myOrders).performClick();
        idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();   // agrees to the terms
        idle(300);
        main.findViewById(R.id.rl_myOrders).performClick();

        Activity orders = open(shadowOf(main).getNextStartedActivity());
        until(() -> texts(orders).contains("电子血压计"));
        // The extra second of looper time lets any further loading finish, so the absence check
        // that follows is not passed merely because loading was still under way.
        idle(1000);
        assertFalse(texts(orders).contains("别人的体温计"));
    }

    @Test
    public void aBannerOpensItsGoodsAndAGuestBuysAfterLoggingInUnpaid() throws Exception {
        // Goods id 7 is the one the banner's link address below points at.
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        JsonObject address = new JsonObject();
        address.addProperty("id", 501);
        address.addProperty("name", "张三");
        address.addProperty("mobile", PHONE);
        address.addProperty("area", "浙江省 杭州市 西湖区");
        address.addProperty("address", "文三路1号");
        address.addProperty("isDefault", 1);
        address.addProperty("buyer", "u" + PHONE);   // the mall keeps addresses per signed-on user
        server.save("mall.address", address);
        JsonObject banner = new JsonObject();
        banner.addProperty("id", 5);
        banner.addProperty("fileId", "f-1");
        banner.addProperty("linkType", "02");
        banner.addProperty("linkAddress", "aijk://zhongshan/goods?id=7");
        server.save("banner:0102", banner);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_banner);
        // Clicking before the banner image has its click listener would do nothing, so the wait
        // also checks hasOnClickListeners.
        until(() -> pager.getChildCount() > 0 && pager.getChildAt(0).findViewById(R.id.iv_banner).hasOnClickListeners());
        pager.getChildAt(0).findViewById(R.id.iv_banner).performClick();
        Activity detail = open(shadowOf(app).getNextStartedActivity());
        until(() -> texts(detail).contains("电子血压计"));

        detail.findViewById(R.id.buyNow).performClick();          // a guest: the app's login opens
        // Login is started for result from the goods detail; setting the calling activity below
        // lets the login screen send its result back there.
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        shadowOf(login).setCallingActivity(detail.getComponentName());
        logIn(login);
        // After login the buying flow goes on by showing the spec dialog; the presence of the tags
        // view is how the test tells it apart from other dialogs.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tags) != null);
        Dialog specs = ShadowDialog.getLatestDialog();                 // back on the goods, buying goes on
        ((ViewGroup) specs.findViewById(R.id.tags)).getChildAt(0).performClick();
        specs.findViewById(R.id.buyNow).performClick();
        Activity confirm = open(shadowOf(detail).getNextStartedActivity());
        until(() -> texts(confirm).contains("收货人：张三"));
        confirm.findViewById(R.id.buy_now).performClick();
        // A one-element array lets the lambda keep the intent it polled, since
        // getNextStartedActivity removes each intent as it returns it.
        Intent[] pay = new Intent[1];
        until(() -> (pay[0] = shadowOf(app).getNextStartedActivity()) != null);
        Activity choose = open(pay[0]);
        choose.findViewById(R.id.pay_now).performClick();           // Alipay, through the app's own pay code
        // Under Robolectric the payment ends in the failure toast; the kept order must then still
        // be in state 10 and belong to this buyer.
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = mall.kept("mall.order").get(0);
        assertEquals(10, order.get("orderState").getAsInt());          // unpaid
        assertEquals("u" + PHONE, order.get("buyer").getAsString());
    }

    /** A patient of the user's family, as the family list answers it. */
    private void familyMember(String name, String mpiId, String idNo) {
        JsonObject member = new JsonObject();
        member.addProperty("personName", name);
        member.addProperty("mpiId", mpiId);
        member.addProperty("sex", "2");
        member.addProperty("dob", "1980-01-01");
        JsonObject certificate = new JsonObject();
        certificate.addProperty("certificateType", "01");
        certificate.addProperty("certificateNo", idNo);
        member.add("certificate", certificate);
        // Saved under "family", the list the patient choosers read; every member gets the same sex
        // and dob, and only name, mpiId and id number differ.
        server.save("family", member);
    }

    /** The hospital the user went to last (the home tiles and the modules start there). */
    private static void visited(String orgId, String name) {
        PMSelectHospitalVo hospital = new PMSelectHospitalVo();
        hospital.orgId = orgId;
        hospital.fullName = name;
        hospital.hospitalCode = orgId;
        // The key is the same one PaymentSupport.VISIT_KEY holds; hospitalCode is set equal to
        // orgId so code reading either field finds the same hospital.
        LocalDataUtil.getInstance().saveVisitHos(hospital, "com.dallavan.mhealthp.visit.hos.his_key");
    }

    /** Taps a home tile; returns the module's screen it opens. */
    private Activity tile(String name) throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Lets the home page build its tiles before tap searches them by text.
        idle(300);
        tap(main, name);
        // Reads the app-wide started-activity queue, which is why logIn clears it: a leftover
        // intent would be returned here instead of the tile's screen.
        return open(shadowOf(app).getNextStartedActivity());
    }

    /** Picks the family member on the patient chooser the module opened. */
    private void choosePatient(String name) throws Exception {
        Activity chooser = open(shadowOf(app).getNextStartedActivity());
        until(() -> texts(chooser).contains(name));
        tap(chooser, name);
        // The chooser finishes itself on a pick; callers then wait for the module to show the new
        // patient.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void checkAppointmentChangesThePatientAndPaysThroughTheApp() throws Exception {
        familyMember("李四", "mpi-2", "110101198001010022");
        visited("H001", "第一人民医院");
        JsonObject item = new JsonObject();
        item.addProperty("hospitalCode", "H001");
        item.addProperty("appointmentRecordId", "1");
        item.addProperty("checkRequestNumber", "CR202612140001");
        item.addProperty("checkItemName", "腹部B超");
        // The item's id number is the second family member's, so it belongs to that patient once
        // chosen.
        item.addProperty("patientIdentityCardNumber", "110101198001010022");
        item.addProperty("patientType", 1);
        item.addProperty("appointed", true);
        // The appointment is set 48 hours ahead of now, and timePeriod keeps its first 16
        // characters, the yyyy-MM-dd HH:mm part.
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 48 * 3600000L));
        item.addProperty("appointmentDateTime", at);
        item.addProperty("timePeriod", at.substring(0, 16));
        item.addProperty("feeStatus", 0);
        item.addProperty("appointedAt", System.currentTimeMillis());
        server.save(ModulesBackend.CHECK_ITEMS, item);

        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Activity home = tile("检查预约");
        TextView patient = home.findViewById(com.dallavan.checkappointment.R.id.patient_name_tv);
        until(() -> "张三".equals(patient.getText().toString()));
        home.findViewById(com.dallavan.checkappointment.R.id.choose_famliy_ll).performClick();   // 更换就诊人
        choosePatient("李四");
        until(() -> "李四".equals(patient.getText().toString()));

        home.findViewById(com.dallavan.checkappointment.R.id.outpatients_appoint_ll).performClick();
        Activity outpatients = open(shadowOf(home).getNextStartedActivity());
        ViewPager pages = outpatients.findViewById(com.dallavan.checkappointment.R.id.view_pager);
        // The pay button is looked for on page 1 of the outpatient pager, after switching to it.
        pages.setCurrentItem(1);
        until(() -> texts(outpatients).contains("去支付"));
        tap(outpatients, "去支付");
        Intent pay = shadowOf(app).getNextStartedActivity();
        // Paying is handed to the app's HLWPmPayMainActivity, with the chosen family member under
        // "family" and the visited hospital under "hos".
        assertEquals(HLWPmPayMainActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("李四", ((FamilyVo) pay.getSerializableExtra("family")).personName);
        assertEquals("H001", ((PMSelectHospitalVo) pay.getSerializableExtra("hos")).orgId);
    }

    @Test
    public void dischargePrintChangesThePatient() throws Exception {
        familyMember("李四", "mpi-2", "110101198001010022");
        visited("H001", "第一人民医院");
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Activity home = tile("出院打印");
        TextView patient = home.findViewById(com.dallavan.dischargemedication.R.id.patient_name_tv);
        until(() -> "张三".equals(patient.getText().toString()));
        home.findViewById(com.dallavan.dischargemedication.R.id.choose_famliy_ll).performClick();
        choosePatient("李四");
        until(() -> "李四".equals(patient.getText().toString()));
        // The patient switch is also checked on the server side: some request body must carry the
        // second member's id number.
        until(() -> server.requests().stream().anyMatch(r -> r.body.contains("110101198001010022")));
    }

    @Test
    public void recordCopyChangesThePatientOnItsApplication() throws Exception {
        familyMember("李四", "mpi-2", "110101198001010022");
        visited("H001", "第一人民医院");
        // The notice record for H001 is parsed from JSON with unquoted names and single quotes,
        // which Gson's JsonParser.parseString accepts because it parses leniently.
        server.save(ModulesBackend.BLFY_TEXTS, com.google.gson.JsonParser.parseString("{hospitalCode:'H001',code:'MEDICAL_RECORD_APPLY_TIPS',content:'<p>复印须知</p>'}"));
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Activity home = tile("云病历");
        home.findViewById(com.dallavan.blfy.R.id.duplicate_apply_layout).performClick();        // 申请复印
        Activity notice = open(shadowOf(app).getNextStartedActivity());
        notice.findViewById(com.dallavan.blfy.R.id.select_iv).performClick();                   // agrees
        notice.findViewById(com.dallavan.blfy.R.id.next_tv).performClick();
        Activity apply = open(shadowOf(app).getNextStartedActivity());
        TextView patient = apply.findViewById(com.dallavan.blfy.R.id.patient_name_edt);
        until(() -> "张三".equals(patient.getText().toString()));
        apply.findViewById(com.dallavan.blfy.R.id.change_patient_layout).performClick();       // 更换就诊人
        choosePatient("李四");
        until(() -> "李四".equals(patient.getText().toString()));
        // The certificate number follows the patient switch as well as the name.
        assertEquals("110101198001010022", ((TextView) apply.findViewById(com.dallavan.blfy.R.id.certificate_num_edt)).getText().toString());
    }

    @Test
    public void recordCopyTakesTheHospitalChosenOnItsHome() throws Exception {
        // Hospital services are registered only in this test; hospital() returns the saved record
        // so services and coordinates can be added to it.
        AppHospitalBackend.register(server);                             // the hospitals offering a service
        JsonObject second = AppHospitalBackend.hospital(server, "H002", "第二人民医院");
        JsonArray services = new JsonArray();
        services.add("0117");
        second.add("serviceOpens", services);
        // H002 is placed close to the location set below, so it is among the nearby hospitals the
        // chooser lists.
        second.addProperty("latitude", 30.01);
        second.addProperty("longitude", 120.0);
        visited("H001", "第一人民医院");
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        Activity home = tile("云病历");
        TextView hospital = home.findViewById(com.dallavan.blfy.R.id.hosp_name_tv);
        // Before any choice the module's home shows the hospital visited last.
        assertEquals("第一人民医院", hospital.getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);   // where the user is, for the nearby ones
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationClient.setStandInLocation(new BDLocation(30.0, 120.0, "杭州市", "179"));
        try {
            home.findViewById(com.dallavan.blfy.R.id.hosp_layout).performClick();
            Activity chooser = open(shadowOf(app).getNextStartedActivity());
            until(() -> texts(chooser).contains("第二人民医院"));
            tap(chooser, "第二人民医院");
            assertTrue(chooser.isFinishing());
        } finally {
            // The location is set through a static on LocationClient, so it is cleared in finally
            // to keep it from leaking into later tests even when the chooser step fails.
            LocationClient.setStandInLocation(null);
        }
        until(() -> "第二人民医院".equals(hospital.getText().toString()));
        // BlfyConfig is the module's singleton, so the choice is checked at the place the module's
        // requests read it from.
        assertEquals("H002", BlfyConfig.getInstance().getHospitalCode());   // the applications go to it
    }

    @Test
    public void recordCopysOrderTaskPaysOnTheScreenTheHospitalWasChosenFrom() throws Exception {
        AppPaymentBackend.register(server);                              // payment orders
        // Reuses the previous test's steps to leave H002 as the module's chosen hospital;
        // AppPaymentBackend is registered first so the order can be created.
        recordCopyTakesTheHospitalChosenOnItsHome();
        BlfyApplyRecordVo record = new BlfyApplyRecordVo();
        record.copyApplyRecordId = "r1";
        record.totalFee = 20;
        // the helper's own order for an application, by WeChat (the app's 2): nothing in the app starts it yet
        Method orderInfo = BlfyHelper.class.getDeclaredMethod("getOrderInfo", BlfyApplyRecordVo.class, int.class);
        orderInfo.setAccessible(true);
        Constructor<?> task = Class.forName(BlfyHelper.class.getName() + "$CreateOrderTask").getDeclaredConstructor(int.class, List.class);
        task.setAccessible(true);
        ((AsyncTask<Void, Void, ?>) task.newInstance(2, orderInfo.invoke(null, record, 3))).execute();
        // Robolectric has no WeChat installed, so this toast shows the task got as far as handing
        // the order to WeChat.
        until(() -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));   // WeChat is asked to pay
        // Finds the order request by its x-service-method header and checks that its body names
        // H002.
        assertTrue(server.requests().stream().anyMatch(r -> "createPaymentOrder".equals(r.headers.get("x-service-method"))
                && r.body.contains("\"hospitalCode\":\"H002\"")));                 // for the hospital chosen
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Ends by opening and destroying the module's home twice from a fresh main screen; the
        // test passes if neither round throws.
        for (int i = 0; i < 2; i++) {                                    // the user opens the module from its tile and leaves it, twice
            idle(300);
            tap(main, "云病历");
            Robolectric.buildActivity(BlfyHomeActivity.class, shadowOf(app).getNextStartedActivity()).setup().destroy();
        }
    }

    @Test
    public void operationSearchFromItsTileListsTheUsersOperations() throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // The same operation-search steps as the restart test, but with the session as logIn left
        // it.
        operationSearchListsTheOperation();
    }

    @Test
    public void aSessionKeptOverARestartReachesTheModules() throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // a new process: the modules know no token or user until the app hands them on
        OpSearchConfig.setToken(null);
        BlfyConfig.getInstance().setLoginUserName(null).setLoginUserMobile(null);
        AppApplication.loginUserVo = null;
        ((AppApplication) app).onCreate();                             // the next launch restores the kept session
        // Both values come back from local storage through onCreate: the name from the self record
        // saved in setUp, the mobile from PHONE.
        assertEquals("张三", BlfyConfig.getInstance().getLoginUserName());   // record-copy trades go out in the user's name
        assertEquals(PHONE, BlfyConfig.getInstance().getLoginUserMobile());
        operationSearchListsTheOperation();
    }

    private void operationSearchListsTheOperation() throws Exception {
        visited("H001", "第一人民医院");
        JsonObject op = new JsonObject();
        op.addProperty("hospitalCode", "H001");
        op.addProperty("operationId", "op1");
        op.addProperty("operationName", "阑尾切除术");
        op.addProperty("departmentName", "普外科");
        op.addProperty("status", 2);
        op.addProperty("statusStr", "已安排");
        op.addProperty("operatingRoom", "3号手术间");
        op.addProperty("operativeTime", "2026-12-20 08:30:00");
        // The certificate number is the user's own from setUp and hospitalCode is the visited
        // hospital, so the record belongs to this user at that hospital.
        op.addProperty("patientIdentityCardNumber", "110101199005010011");
        server.save(ModulesBackend.OPERATIONS, op);
        Activity home = tile("手术查询");
        until(() -> texts(home).contains("阑尾切除术"));
        assertTrue(texts(home).contains("3号手术间"));
    }

    @Test
    public void anExpiredTokenEndsTheSessionAndTheUserLogsInAgain() throws Exception {
        logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Emptying the server's token list makes the kept token unknown, so the main screen's next
        // request is answered as expired.
        server.list("token").clear();                                  // the session expired on the server
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Waits for a showing dialog with the session-expired text; the tv_content null check
        // skips dialogs that lack that view.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null
                && "登录已失效,请重新登录".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();   // 确定
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Reads back the kept person info as a launch would, then checks that the user, the token
        // and the mall login are all cleared.
        LocalDataUtil.getInstance().getPersonInfo();                   // what the next launch restores
        assertEquals(null, AppApplication.loginUserVo);
        assertEquals("", LocalDataUtil.getInstance().getAccessToken());
        assertFalse(AIJKMallconfig.isLogin(app));

        // Logs in again from the intent the dialog started; the new token must be one the server
        // now holds.
        logIn(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
        assertEquals(PHONE, AppApplication.phone);
        assertTrue(server.list("token").contains(LocalDataUtil.getInstance().getAccessToken()));
    }

    @Test
    public void aGuestsTileOpensAfterLoggingIn() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        idle(300);
        tap(main, "候诊排队");
        // A guest's tap on the tile starts login for result instead of the module.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        shadowOf(login).setCallingActivity(main.getComponentName());
        logIn(login);
        // Delivers the login's result code to the main screen by hand; the main screen must then
        // start the queue screen the guest first tapped.
        shadowOf(main).receiveResult(asked.intent, shadowOf(login).getResultCode(), null);
        assertEquals(QueueMainActivity1.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the view that shows the text, as a finger would: the nearest one that takes taps. */
    private static void tap(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        // On failure the message lists every visible text on the screen, to show what was there
        // instead.
        assertTrue("no " + text + " in " + texts(activity), v != null);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        // The loop above climbs from the matched TextView to the first ancestor with a click
        // listener; if none has one, the topmost view reached is clicked.
        v.performClick();
    }

    private static View find(View view, String text) {
        // Invisible and gone subtrees are skipped, so hidden copies of a text cannot be tapped;
        // the search is depth-first and returns the first match in child order.
        if (view.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares against the shown CharSequence, which need not be a String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = find(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Runs the main looper's clock on, letting the background calls answer. */
    private static void idle(long millis) throws InterruptedException {
        // Each step advances the looper clock 50 ms but sleeps only 10 ms of real time; idle(300)
        // makes 6 steps, and any millis from 1 to 50 makes one.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Runs the main looper's clock on until the condition holds (8 s at most). */
    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 160 rounds of idle(50) give 8 s of looper time; the condition is checked before each
        // round, so one that already holds returns without idling.
        for (int i = 0; i < 160; i++) {
            if (condition.getAsBoolean()) return;
            idle(50);
        }
        throw new AssertionError("timed out");
    }

    /** Starts the screen an intent names (or the app's screen its action resolves to). */
    private Activity open(Intent intent) throws Exception {
        // An intent with no component is resolved through the package manager to the app's
        // activity for its action; if nothing resolves, target is null and this throws.
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // ready to query.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns one entry per visible non-empty TextView, so contains on this list matches a whole
     * text exactly, not a substring.
     */
    private static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Only visible views add text, and a hidden parent hides its whole subtree.
        if (view instanceof TextView && ((TextView) view).length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
