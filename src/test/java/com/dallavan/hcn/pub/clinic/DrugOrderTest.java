/*
 * Tests the drug-order screens reached from the hub's order entry. The tab list holds one fragment
 * per state, told apart by its "type" argument. The order detail has left and right buttons that
 * change with the state. The file also covers parcel tracking and paying from the list. Orders are
 * seeded into the backend's drugOrder list, then the tests open the list, pick a tab fragment,
 * read row states or open the single order's detail. setUp stores the pharmacy pick-up address for
 * org-1, which pick-up orders display. Every asynchronous load is polled with waitFor before the
 * assertion that depends on it.
 */
package com.dallavan.hcn.pub.clinic;

import static com.dallavan.hcn.pub.clinic.ClinicSupport.array;
import static com.dallavan.hcn.pub.clinic.ClinicSupport.json;
import static com.dallavan.hcn.pub.clinic.ClinicSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicinePrescriptionPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitPrescriptionPaySucessResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitExpressDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dallavan.hcn.pub.consult.ConsultSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.AppClinicBackend;
import standin.AppPaymentBackend;
import standin.BackendServer;

/** From the hub's 药品订单, drug orders by state and their actions: cancel, confirm receipt, parcels, pay at the pre-settled sum. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DrugOrderTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = ClinicSupport.server();
        // Pick-up location for org-1: the street address plus the pharmacy room in executeAddress.
        // The detail and pay-result screens of pick-up orders show them.
        server.save("executeAddress", json("orgId", "org-1", "orgName", "第一人民医院", "address", "人民路1号",
                "contactNo", "0571-88888888", "executeAddress", "门诊楼一楼西药房"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An order as saveDrugOrder leaves it. */
    private JsonObject order(String orderId, String status, int takeWay, double fee) {
        // Each seeded order has one drug priced at fee, so totalFee and drugTotalFee both equal
        // fee. In the tests below, takeWay 1 shows as delivery and 2 as pick-up. orderStatus is a
        // string code: 0 unpaid, 4 closed, 5 finished.
        JsonObject o = json("orderId", orderId, "orgId", "org-1", "orgName", "第一人民医院", "orderStatus", status,
                "takeWay", takeWay, "payWay", "1", "totalFee", fee, "drugTotalFee", fee, "total", 1,
                "createTime", "2026-12-01 10:00:00", "consultMpiId", "mpi-1",
                "drugList", array(json("drugName", "阿司匹林肠溶片", "specification", "100mg*30片", "price", fee, "quantity", 1)));
        server.save("drugOrder", o);
        // Returned so a test can change the stored record afterwards, as
        // payingFromTheListUsesThePreSettledSum does with totalFee.
        return o;
    }

    /** The hub's 药品订单, its orders by state. */
    private static ReVisitMedicineOrderTabActivity orders() throws Exception {
        ConsultSupport.hub().findViewById(R.id.rl_my_yp_dj).performClick();
        return (ReVisitMedicineOrderTabActivity) ConsultSupport.next();
    }

    /** The only order's detail, as its row in 药品订单 opens it. */
    private static ReVisitMedicineOrderDetailActivity detail() throws Exception {
        // The fragment whose type argument is empty is the all-orders tab.
        Fragment all = page(orders(), "");
        // Waits until row 0 renders an order, then opens that order's detail screen.
        waitFor(() -> stateAt(all, 0) != null);
        ClinicSupport.row(listOf(all), 0).performClick();
        return (ReVisitMedicineOrderDetailActivity) ConsultSupport.next();
    }

    private static RecyclerView listOf(Fragment f) {
        return f.getView().findViewById(R.id.recyclerview);
    }

    /** The state shown on row i of a fragment's order list, null while the row is not an order. */
    private static String stateAt(Fragment f, int i) {
        // Null covers each not-ready case: no view yet, no recycler, or fewer than i+1 rows. A row
        // without tv_stateText, such as the load-more footer, also gives null.
        if (f.getView() == null || listOf(f) == null || ClinicSupport.count(listOf(f)) <= i) return null;  // null while loading
        TextView state = ClinicSupport.row(listOf(f), i).findViewById(R.id.tv_stateText);
        return state == null ? null : state.getText().toString();
    }

    private static Fragment page(ReVisitMedicineOrderTabActivity tabs, String type) {
        // Finds the tab fragment by its "type" argument rather than by position. get() throws when
        // no fragment has that type, which fails the test.
        return tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> type.equals(f.getArguments().getString("type"))).findFirst().get();
    }

    @Test
    public void theOrdersAreListedByTheirState() throws Exception {
        // Three orders: unpaid delivery, paid pick-up and finished delivery.
        order("o-new", "0", 1, 10);
        order("o-paid", "1", 2, 20);
        order("o-done", "5", 2, 30);
        ReVisitMedicineOrderTabActivity tabs = orders();
        Fragment all = page(tabs, "");
        waitFor(() -> stateAt(all, 2) != null);                       // newest first
        // Saved as o-new, o-paid, o-done, they list as o-done, o-paid, o-new. Status 1 with
        // takeWay 2 reads as awaiting pick-up.
        assertEquals("已完成", stateAt(all, 0));
        assertEquals("待自取", stateAt(all, 1));
        assertEquals("待付款", stateAt(all, 2));

        ViewGroup tabRow = tabs.findViewById(R.id.mSlidingTabLayout);
        tabRow.getChildAt(1).performClick();                           // 待付款
        // Clicking the second tab moves the pager to page index 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.vp)).getCurrentItem());
        // The unpaid tab's fragment has type "0", the same code as orderStatus 0.
        Fragment unpaid = page(tabs, "0");
        waitFor(() -> stateAt(unpaid, 0) != null);
        assertEquals("待付款", stateAt(unpaid, 0));
        assertEquals(null, stateAt(unpaid, 1));                        // only that one order
    }

    /** Twenty orders fill the first page exactly: the empty page after it ends the list and leaves them shown. */
    @Test
    public void anEmptyNextPageLeavesTheOrdersShown() throws Exception {
        // Twenty finished orders, exactly one full page of 20.
        for (int i = 0; i < 20; i++) order("o-" + i, "5", 2, 10);
        Fragment all = page(orders(), "");
        waitFor(() -> stateAt(all, 0) != null);
        RecyclerView list = listOf(all);
        assertEquals(21, ClinicSupport.count(list));                   // the twenty and the load-more row
        list.scrollToPosition(20);
        TextView more = (TextView) ((ViewGroup) ClinicSupport.row(list, 20)).getChildAt(0);  // shown, it asks for page 2
        // Stops when the footer reports no more or the row count changes. The next assertion shows
        // the count stayed at 21, so the empty second page added and removed nothing.
        waitFor(() -> "没有更多了".equals(more.getText().toString()) || ClinicSupport.count(list) != 21);
        assertEquals(21, ClinicSupport.count(list));
        list.scrollToPosition(0);
        // Back at the top, the first order still renders, so the empty page did not clear the
        // list.
        assertEquals("已完成", stateAt(all, 0));
    }

    @Test
    public void anUnpaidPickUpOrderShowsWhereToTakeTheDrugsAndIsCancelled() throws Exception {
        // An unpaid (0) pick-up (2) order at 23.5.
        order("o-1", "0", 2, 23.5);
        ReVisitMedicineOrderDetailActivity detail = detail();
        TextView state = detail.findViewById(R.id.tv_state);
        // The state and the pick-up room arrive with the detail's loads, so both are awaited
        // together. The room view is checked for null because it may not exist until the pick-up
        // section is shown.
        waitFor(() -> "待付款".equals(state.getText().toString())
                && detail.findViewById(R.id.tv_take_medicine_address) != null
                && "门诊楼一楼西药房".equals(((TextView) detail.findViewById(R.id.tv_take_medicine_address)).getText().toString()));
        assertEquals("到院自取", ((TextView) detail.findViewById(R.id.tv_take_way)).getText().toString());
        // tv_take_address shows the org's street address from setUp.
        assertEquals("人民路1号", ((TextView) detail.findViewById(R.id.tv_take_address)).getText().toString());
        TextView left = detail.findViewById(R.id.tv_Left);
        assertEquals("取消订单", left.getText().toString());

        // Cancel asks for confirmation in a dialog, found by its confirm view.
        left.performClick();
        waitFor(() -> ClinicSupport.dialogWith(R.id.confirm) != null);
        ClinicSupport.dialogWith(R.id.confirm).findViewById(R.id.confirm).performClick();
        waitFor(() -> "已关闭".equals(state.getText().toString()));
        // Cancelling stores orderStatus 4, shown as closed, after which the right button offers
        // deletion.
        assertEquals("4", ((JsonObject) server.list("drugOrder").get(0)).get("orderStatus").getAsString());
        assertEquals("删除订单", ((TextView) detail.findViewById(R.id.tv_right)).getText().toString());
    }

    @Test
    public void aPaidPickUpOrderIsConfirmedAsReceived() throws Exception {
        order("o-2", "0", 2, 18);
        AppClinicBackend.markPaid(server, "o-2");                      // the payment went through
        ReVisitMedicineOrderDetailActivity detail = detail();
        TextView state = detail.findViewById(R.id.tv_state);
        TextView right = detail.findViewById(R.id.tv_right);
        waitFor(() -> "待自取".equals(state.getText().toString()));
        // Once paid, a pick-up order shows awaiting pick-up, with confirm-receipt on the right
        // button.
        assertEquals("确认收货", right.getText().toString());

        right.performClick();
        waitFor(() -> ClinicSupport.dialogWith(R.id.confirm) != null);
        ClinicSupport.dialogWith(R.id.confirm).findViewById(R.id.confirm).performClick();
        waitFor(() -> "已完成".equals(state.getText().toString()));
        // Confirming receipt sets status 5 and sends applyOrder with the order id as its argument
        // text.
        assertEquals("5", ((JsonObject) server.list("drugOrder").get(0)).get("orderStatus").getAsString());
        assertEquals("o-2", ClinicSupport.lastArgText(server, "applyOrder"));
    }

    /** Order states: a delivered order is finished and its parcels are tracked, one tab a parcel. */
    @Test
    public void aDeliveredOrderShowsItsParcels() throws Exception {
        // A finished (5) delivery (1) order. The two express records saved for it make two
        // parcels.
        order("o-4", "5", 1, 12);
        server.save("express", json("orderId", "o-4", "expressName", "顺丰速运", "expressPhone", "95338", "expressStatus", "3",
                "expressInfoList", array(json("expressDate", "2026-12-02 10:00:00", "content", "已签收"))));
        // The second parcel has no tracking entries; only its tab is checked.
        server.save("express", json("orderId", "o-4", "expressName", "中通快递", "expressStatus", "1", "expressInfoList", array()));
        ReVisitMedicineOrderDetailActivity detail = detail();
        TextView state = detail.findViewById(R.id.tv_state);
        waitFor(() -> "已完成".equals(state.getText().toString()));
        assertEquals("物流配送", ((TextView) detail.findViewById(R.id.tv_take_way)).getText().toString());
        TextView right = detail.findViewById(R.id.tv_right);
        assertEquals("查看物流", right.getText().toString());
        right.performClick();
        ReVisitExpressDetailActivity tracking = (ReVisitExpressDetailActivity) ConsultSupport.next();
        waitFor(() -> tracking.findViewById(R.id.mSlidingTabLayout) != null);
        ViewGroup tabRow = tracking.findViewById(R.id.mSlidingTabLayout);
        // One tab per express record. With two records there are two tabs, and the second carries
        // the 1-based parcel number 2.
        assertEquals(2, tabRow.getChildCount());
        assertEquals("包裹2", ((TextView) tabRow.getChildAt(1)).getText().toString());
        waitFor(() -> tracking.findViewById(R.id.tv_express_name) != null);
        // The first tab is shown first, so the fields show the first parcel's carrier and its one
        // tracking entry.
        assertEquals("顺丰速运", ((TextView) tracking.findViewById(R.id.tv_express_name)).getText().toString());
        assertEquals("已签收", ((TextView) tracking.findViewById(R.id.tv_state)).getText().toString());
    }

    /** Settlement: paying an unpaid order from the list goes to the cashier with the pre-settled sum, not the order's. */
    @Test
    public void payingFromTheListUsesThePreSettledSum() throws Exception {
        // A delivery order listed at 40.
        JsonObject o = order("o-3", "0", 1, 40);
        ReVisitMedicineOrderTabActivity tabs = orders();
        Fragment all = page(tabs, "");
        waitFor(() -> stateAt(all, 0) != null);
        o.addProperty("totalFee", 36.8);                               // the hospital's price changed since the order was listed
        TextView pay = ClinicSupport.row(listOf(all), 0).findViewById(R.id.tv_pay);
        assertEquals("去支付", pay.getText().toString());
        pay.performClick();
        Intent cashier = ((ReVisitMedicinePrescriptionPayActivity) ConsultSupport.next()).getIntent();
        // The cashier gets 36.8, the value stored after the list loaded, not the 40 the row
        // showed. The sum is therefore settled at pay time, not taken from the listed row.
        assertEquals(36.8, ((MedicineOrderVo) cashier.getSerializableExtra("mMedicineOrderVo")).getTotalFee(), 0.001);
        assertEquals("2", cashier.getStringExtra("arouter"));
    }

    /** A pick-up order paid from the list: the result screen asks the pharmacy's address for that order. */
    @Test
    public void aPickUpOrderPaidFromTheListShowsWhereToTakeItsDrugs() throws Exception {
        order("o-5", "0", 2, 40);
        // Sets the payment types the backend returns for org-1. The cashier below is expected to
        // preselect rbWxpay from them.
        AppPaymentBackend.payType(server, "org-1", "3", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);   // the user allows it
        Fragment all = page(orders(), "");
        waitFor(() -> stateAt(all, 0) != null);
        ClinicSupport.row(listOf(all), 0).findViewById(R.id.tv_pay).performClick();
        ReVisitMedicinePrescriptionPayActivity cashier = (ReVisitMedicinePrescriptionPayActivity) ConsultSupport.next();
        // Waits for the cashier to preselect that radio button before pay is clicked.
        waitFor(((RadioButton) cashier.findViewById(R.id.rbWxpay))::isChecked);
        cashier.findViewById(R.id.btn_pay).performClick();
        // The toast shows the wallet app could not be used, so the test completes the payment
        // itself below.
        waitFor(() -> "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        AppPaymentBackend.markPaid(server, AppPaymentBackend.lastOrder(server).get("tradeNo").getAsString());   // the user paid
        // A broadcast with action "3" and errCode 0 reports the payment as successful and leads to
        // the result screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("3").putExtra("errCode", 0));
        ReVisitPrescriptionPaySucessResultActivity result = (ReVisitPrescriptionPaySucessResultActivity) ConsultSupport.next();
        TextView takeAt = result.findViewById(R.id.tv_take_address);
        waitFor(() -> "门诊楼一楼西药房".equals(takeAt.getText().toString()));
        // The pickup address is asked for o-5, the order just paid.
        assertEquals("o-5", ClinicSupport.lastArg(server, "getExecuteAddress").get("orderId").getAsString());
    }
}
