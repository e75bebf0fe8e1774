/*
 * Checks that an unpaid registration order is shown as unpaid on its slip (GhdActivity), and that
 * taking its number from SignTakeNumberActivity leads to payment (QdqhPayActivity) while the order
 * itself stays unchanged. setUp starts a BackendServer, registers the app and hospital services,
 * signs the user in, and seeds one hospital row and one order row that both tests read. The tests
 * match these rows through orgId "org-p" and hisOrderNumber "H900". tearDown clears the injected
 * location and stops the server, so no test sees another's state.
 */
package com.dallavan.hcn.pub.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.sign.SignTakeNumberActivity;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;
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

import standin.AppHospitalBackend;
import standin.AppBackend;
import standin.BackendServer;

/** The registration slip (GhdActivity) of an unpaid registration, and its payment (qdqh) before the number is taken. */
@RunWith(RobolectricTestRunner.class)
public class SlipTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so each test starts with empty rows.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Services are registered before any screen is built, so the screens' first requests
        // already have handlers.
        AppBackend.register(server);
        AppHospitalBackend.register(server);
        app = RuntimeEnvironment.getApplication();
        // The user is signed in before the rows are seeded; the order's mpiId is this signed-in
        // patient's MPI_ID.
        AppointmentSupport.signedIn(server);
        JsonObject h = AppHospitalBackend.hospital(server, "org-p", "市第三医院");
        // The hospital sits 0.001 degrees south of the location injected in the second test,
        // roughly a hundred metres away.
        h.addProperty("latitude", "30.0");
        h.addProperty("longitude", "120.0");
        JsonArray opens = new JsonArray();
        opens.add("0107");
        h.add("serviceOpens", opens);
        JsonArray props = new JsonArray();
        // Each property entry pairs a code with its data through property(), all marked effective.
        props.add(property("010702", "500"));
        props.add(property("010701", "1"));   // the fee is paid before a number is taken
        h.add("servicePropertys", props);
        // orderStatus "1" is checked again after payment starts, to prove it was not changed;
        // payStatus "2" is the state shown as 未支付.
        JsonObject order = AppHospitalBackend.row(server, "order");
        order.addProperty("orgId", "org-p");
        order.addProperty("mpiId", AppointmentSupport.MPI_ID);
        order.addProperty("hisOrderNumber", "H900");
        order.addProperty("orderStatus", "1");
        order.addProperty("pickFlag", "1");
        order.addProperty("payStatus", "2");
        order.addProperty("regDeptId", "d-9");
        order.addProperty("regDeptName", "眼科");
        order.addProperty("doctorName", "周医生");
        order.addProperty("name", "赵六");
        // These values are what the slip test expects to see rendered: sex "2" as 女, age "36" as
        // 36岁, and regFee 12.5 as ¥ 12.5 and as the payment amount.
        order.addProperty("sex", "2");
        order.addProperty("age", "36");
        order.addProperty("regFee", 12.5);
        order.addProperty("departmentLocation", "门诊四楼");
        order.addProperty("startDt", "2026-12-14 10:00:00");
        order.addProperty("endDt", "2026-12-14 10:30:00");
    }

    @After
    public void tearDown() {
        // The injected location is static, so it is cleared here to keep it from leaking into
        // later tests.
        LocationClient.setStandInLocation(null);
        server.stop();
    }

    /**
     * Builds one service-property entry; a new object is made on every call, so entries never
     * share state.
     */
    private static JsonObject property(String code, String data) {
        JsonObject p = new JsonObject();
        p.addProperty("exPropertyCode", code);
        p.addProperty("exPropertyData", data);
        p.addProperty("effectiveFlag", "1");
        return p;
    }

    @Test
    public void theSlipOfAnUnpaidRegistrationShowsItUnpaid() throws Exception {
        // The vo carries only the keys that identify the order; the name, sex, age, fee and
        // location come from the server, which is why the test waits below.
        SignOrderListVo vo = new SignOrderListVo();
        vo.orgId = "org-p";
        vo.hisOrderNumber = "H900";
        vo.payStatus = "2";
        Intent intent = new Intent(app, GhdActivity.class).putExtra("vo", vo).putExtra("hospitalName", "市第三医院");
        GhdActivity slip = Robolectric.buildActivity(GhdActivity.class, intent).setup().get();
        TextView name = slip.findViewById(R.id.name_tv);
        // Polls until the loaded name appears; the assertions after it read fields filled from the
        // same response.
        AppointmentSupport.waitFor(() -> "赵六".equals(name.getText().toString()));
        assertEquals("女", ((TextView) slip.findViewById(R.id.sex_tv)).getText().toString());
        assertEquals("36岁", ((TextView) slip.findViewById(R.id.age_tv)).getText().toString());
        assertEquals("¥ 12.5", ((TextView) slip.findViewById(R.id.ghfy_tv)).getText().toString());
        assertEquals("未支付", ((TextView) slip.findViewById(R.id.pay_status_tv)).getText().toString());
        assertEquals("门诊四楼", ((TextView) slip.findViewById(R.id.address_tv)).getText().toString());
    }

    @Test
    public void anUnpaidRegistrationGoesToPaymentBeforeItsNumber() throws Exception {
        // The location is set before the screen is built, so the screen's first location request
        // already gets it.
        LocationClient.setStandInLocation(new BDLocation(30.001, 120.0, "杭州市", "179"));
        SignTakeNumberActivity screen = Robolectric.buildActivity(SignTakeNumberActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_listview);
        // Exactly one row is expected, because only one order was seeded.
        AppointmentSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Passing a null convertView inflates a fresh row, so the check does not depend on the
        // list having been laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("未支付", ((TextView) row.findViewById(R.id.tv_pay_state)).getText().toString());
        row.findViewById(R.id.tv_take_or_register).performClick();
        // Taking the number asks for confirmation first; btn_sure accepts that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // peek leaves the intent in place so that getNextStartedActivity can take it just below.
        AppointmentSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(QdqhPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("H900", pay.getStringExtra("hisOrderNumber"));
        PaymentBudgetVo budget = (PaymentBudgetVo) pay.getSerializableExtra("PaymentBudgetVo");
        // The fee is a double, so it is compared within 0.001.
        assertEquals(12.5, budget.getPayAmount(), 0.001);
        // nothing is taken before it is paid
        assertEquals("1", AppHospitalBackend.rows(server, "order").get(0).get("orderStatus").getAsString());

        // Built from the intent that was just captured, so the pay screen gets the same
        // hisOrderNumber and PaymentBudgetVo.
        QdqhPayActivity payScreen = Robolectric.buildActivity(QdqhPayActivity.class, pay).setup().get();
        TextView due = payScreen.findViewById(R.id.tv_need_pay);
        // Only the prefix is checked, so any text after the amount does not matter.
        assertTrue(due.getText().toString().startsWith("¥12.5"));
    }
}
