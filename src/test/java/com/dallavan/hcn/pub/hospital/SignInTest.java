/*
 * Exercises sign-in and number taking on SignTakeNumberActivity against a local backend. The
 * backend holds one hospital and one paid, untaken registration for the signed-in user. signInAt
 * places the user, opens the screen and waits for that single registration, and row reads it. Each
 * test presses take-number and follows the dialog, toast or started screen, then checks the
 * order's orderStatus on the server, which moves from 1 to 4 once a number is taken. The cases
 * cover distance inside and beyond the sign-in radius, payment confirmed by local broadcast, and
 * the desk QR code.
 */
package com.dallavan.hcn.pub.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.sign.SignRegisterListActivity;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.model.app.sign.SignOrderListVo;
import com.dallavan.hcn.pub.qdqh.activity.GhdActivity;
import com.dallavan.hcn.pub.qdqh.util.QdqhPayActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.AppHospitalBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Sign in at the hospital and take a number (SignTakeNumberActivity), from the list and by QR code; the slip. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A fresh backend per test; the tests edit its rows directly to vary the hospital's properties
     * and the order's payment state.
     */
    private BackendServer server;
    /**
     * Kept as a field because the queue hand-off is recorded on the application, and location
     * permission is granted on it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        HospitalSupport.signedIn(server);
        // The hospital sits at 30.0, 120.0 and signInAt places the user relative to that point;
        // qrParam desk-1 is the value a scanned desk code must carry.
        JsonObject h = AppHospitalBackend.hospital(server, "org-s", "市中心医院");
        h.addProperty("latitude", "30.0");
        h.addProperty("longitude", "120.0");
        h.addProperty("qrParam", "desk-1");
        // Opening both codes lets the same hospital serve sign-in and the queue screen reached
        // from a taken number.
        JsonArray opens = new JsonArray();
        opens.add("0107");
        opens.add("0102");   // and its queues
        h.add("serviceOpens", opens);
        JsonArray props = new JsonArray();
        props.add(property("010702", "500"));   // sign-in radius, metres
        props.add(property("010701", "0"));     // no payment before taking a number
        h.add("servicePropertys", props);
        // The order belongs to the signed-in user's MPI_ID at org-s. orderStatus 1 shows as 未取号
        // and payStatus 1 as 已支付, and these are the fields the tests change or check.
        JsonObject order = AppHospitalBackend.row(server, "order");
        order.addProperty("orgId", "org-s");
        order.addProperty("mpiId", HospitalSupport.MPI_ID);
        order.addProperty("hisOrderNumber", "H001");
        order.addProperty("regRecordId", "R001");
        order.addProperty("orderStatus", "1");
        order.addProperty("pickFlag", "1");
        order.addProperty("payStatus", "1");
        order.addProperty("regDeptId", "d-1");
        order.addProperty("regDeptName", "内科");
        order.addProperty("deptName", "内科");
        order.addProperty("doctorName", "张医生");
        order.addProperty("name", "王五");
        order.addProperty("sex", "1");
        order.addProperty("regFee", 12.5);
        // The start and end times feed the slip's time line, which shows only hour and minute:
        // 08:30-09:00.
        order.addProperty("startDt", "2026-12-14 08:30:00");
        order.addProperty("endDt", "2026-12-14 09:00:00");
    }

    @After
    public void tearDown() {
        LocationClient.setStandInLocation(null);
        server.stop();
    }

    private static JsonObject property(String code, String data) {
        JsonObject p = new JsonObject();
        p.addProperty("exPropertyCode", code);
        p.addProperty("exPropertyData", data);
        p.addProperty("effectiveFlag", "1");
        return p;
    }

    /** The screen with the user standing at the given place, once its registrations show. */
    private SignTakeNumberActivity signInAt(double latitude, double longitude) throws Exception {
        // The location is set before the screen is built, so the screen has a position to measure
        // once it starts.
        LocationClient.setStandInLocation(new BDLocation(latitude, longitude, "杭州市", "179"));
        SignTakeNumberActivity screen = Robolectric.buildActivity(SignTakeNumberActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_listview);
        // Exactly one row is expected: the single seeded order.
        HospitalSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("市中心医院", ((TextView) screen.findViewById(R.id.tv_hospital_name)).getText().toString());
        return screen;
    }

    /**
     * Builds a new view for the first row on each call; a view taken before an action does not
     * follow later changes, so callers call again or rebuild the screen.
     */
    private View row(SignTakeNumberActivity screen) {
        ListView list = screen.findViewById(R.id.lv_listview);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void nearTheHospitalTheNumberIsTakenAndTheSlipShowsIt() throws Exception {
        // About 110 m lies inside the 500 m radius, so the distance check passes.
        SignTakeNumberActivity screen = signInAt(30.001, 120.0);   // about 110 m away
        View row = row(screen);
        assertEquals("未取号", ((TextView) row.findViewById(R.id.tv_take_or_not)).getText().toString());
        assertEquals("已支付", ((TextView) row.findViewById(R.id.tv_pay_state)).getText().toString());
        row.findViewById(R.id.tv_take_or_register).performClick();
        // Take-number first asks for confirmation; only btn_sure goes on to the distance check and
        // the server call.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        HospitalSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent slip = shadowOf(screen).getNextStartedActivity();
        assertEquals(GhdActivity.class.getName(), slip.getComponent().getClassName());
        // The slip receives the whole order as the serializable extra vo, matched here by its HIS
        // order number.
        assertEquals("H001", ((SignOrderListVo) slip.getSerializableExtra("vo")).hisOrderNumber);
        JsonObject order = AppHospitalBackend.rows(server, "order").get(0);
        assertEquals("4", order.get("orderStatus").getAsString());

        GhdActivity ghd = Robolectric.buildActivity(GhdActivity.class, slip).setup().get();
        TextView queueNo = ghd.findViewById(R.id.jzxh_tv);
        // The queue number loads after the slip opens, so the test waits for 1 rather than reading
        // it at once.
        HospitalSupport.waitFor(() -> "1".equals(queueNo.getText().toString()));
        assertEquals("内科", ((TextView) ghd.findViewById(R.id.dept_tv)).getText().toString());
        assertEquals("市中心医院", ((TextView) ghd.findViewById(R.id.org_tv)).getText().toString());
        assertEquals("已支付", ((TextView) ghd.findViewById(R.id.pay_status_tv)).getText().toString());
        assertEquals("08:30-09:00", ((TextView) ghd.findViewById(R.id.time_tv)).getText().toString());
        // back on the sign-in list the taken number leads to my queue, where it shows
        View taken = row(signInAt(30.001, 120.0));
        assertEquals("已取号", ((TextView) taken.findViewById(R.id.tv_take_or_not)).getText().toString());
        taken.findViewById(R.id.tv_look_queue).performClick();
        // Look-queue is recorded as a start on the application, not on the screen, so the intent
        // is taken from the application's shadow.
        Intent queue = shadowOf(app).getNextStartedActivity();
        assertEquals(QueueMainActivity.class.getName(), queue.getComponent().getClassName());
        // Permission and GPS are granted only here, because this class's setUp grants neither and
        // the queue screen finds the nearest hospital before listing queues.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);   // the queue finds the nearest hospital
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        QueueMainActivity mine = Robolectric.buildActivity(QueueMainActivity.class, queue).setup().get();
        ViewPager pager = mine.findViewById(R.id.mViewPager);
        // The first page's fragment gets its view only after the pager is set up; reading the list
        // earlier would give a null root.
        HospitalSupport.waitFor(() -> pager.getAdapter() != null && ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerview);
        HospitalSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        View visit = ((ViewGroup) HospitalSupport.row(list, 0).findViewById(R.id.layApp)).getChildAt(0);
        // My number on the queue screen matches the 1 printed on the slip.
        assertEquals("1", ((TextView) visit.findViewById(R.id.tv_my_num)).getText().toString());
    }

    @Test
    public void aNumberPaidForAtSignInIsTakenOnceThePaymentSucceeds() throws Exception {
        // the screens of the other cases stay registered with the app-wide broadcast manager
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Index 1 is the 010701 entry, second in setUp's order; setting it to 1 requires payment
        // before a number is taken.
        AppHospitalBackend.rows(server, "hospital").get(0).getAsJsonArray("servicePropertys")
                .get(1).getAsJsonObject().addProperty("exPropertyData", "1");   // pay before taking a number
        // payStatus 2 leaves the order unpaid, so take-number goes to payment first.
        AppHospitalBackend.rows(server, "order").get(0).addProperty("payStatus", "2");  // not paid yet
        SignTakeNumberActivity screen = signInAt(30.001, 120.0);
        row(screen).findViewById(R.id.tv_take_or_register).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        HospitalSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // With payment required and still outstanding, the next screen is payment instead of the
        // slip, and no number is taken yet.
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(QdqhPayActivity.class.getName(), pay.getComponent().getClassName());
        // the payment screen reports its success with the order it paid
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(QdqhPayActivity.QDQH_PAY_SUCCESSS)
                .putExtra("hisOrderNumber", pay.getStringExtra("hisOrderNumber")));
        // After the success broadcast carries this order's hisOrderNumber, the sign-in screen goes
        // on to the slip and sets orderStatus 4.
        HospitalSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(GhdActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4", AppHospitalBackend.rows(server, "order").get(0).get("orderStatus").getAsString());
    }

    @Test
    public void tooFarFromTheHospitalNoNumberIsTaken() throws Exception {
        // About 11 km lies far outside the 500 m radius.
        SignTakeNumberActivity screen = signInAt(30.1, 120.0);     // about 11 km away
        row(screen).findViewById(R.id.tv_take_or_register).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // The refusal appears only as a toast: the order stays at 1 and no screen opens.
        assertEquals("你当前的位置距离医院过远，无法签到取号", ShadowToast.getTextOfLatestToast());
        assertEquals("1", AppHospitalBackend.rows(server, "order").get(0).get("orderStatus").getAsString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theHospitalsDeskQrCodeSignsInAndAnotherIsRefused() throws Exception {
        SignTakeNumberActivity screen = signInAt(30.001, 120.0);
        // the registration chosen in the list is the one the scan signs in
        row(screen).findViewById(R.id.tv_take_or_register).performClick();
        // Cancelling leaves the row chosen without taking a number, so the later scan result signs
        // in that same registration.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();

        // The screen reads the scanned text from the result extra of a RESULT_OK result under
        // request code 0x01, and compares its param with the hospital's qrParam.
        shadowOf(screen).callOnActivityResult(0x01, Activity.RESULT_OK,
                new Intent().putExtra("result", "https://hcn.example/sign?param=other-desk"));
        // other-desk differs from desk-1, so the code is refused and the order stays untaken.
        HospitalSupport.waitFor(() -> "二维码未通过验证".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(screen).callOnActivityResult(0x01, Activity.RESULT_OK,
                new Intent().putExtra("result", "https://hcn.example/sign?param=desk-1"));
        HospitalSupport.waitFor(() -> "二维码通过验证".equals(ShadowToast.getTextOfLatestToast()));
        // A passing code brings up a confirmation; confirming opens the registration list for a
        // result instead of the slip.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        HospitalSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(SignRegisterListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // orderStatus 4 shows that the scan path takes the number just as the list path does.
        assertTrue("4".equals(AppHospitalBackend.rows(server, "order").get(0).get("orderStatus").getAsString()));
    }
}
