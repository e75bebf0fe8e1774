/*
 * Drives discharge settlement, the daily bill and the fee inquiry under Robolectric against an
 * in-process back end. setUp seeds it with a stay (total 851.00, deposit 500.00), a payment type
 * and a hospital location. settlement() adds two day costs and opens the settlement tile.
 * feeInquiry() builds on it: it pays the settlement through the same order, mark-paid and
 * broadcast steps the other payment tests use, then follows the result screen to the inpatient
 * services and their fee tile. Dates are built relative to today with day(), so the tests hold
 * whatever day they run.
 */
package com.dallavan.hcn.pub.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.OutHosSelementPayResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.oneday.OneDayInventoryActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.HospitalizationCostDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutpatientCostDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.fragment.OutDepartmentFragMent;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutPrecalVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppPaymentBackend;
import standin.BackendServer;

/** Discharge settlement, the daily bill and the fee inquiry, from the home tiles 出院结算 and 当日清单. */
@RunWith(RobolectricTestRunner.class)
public class InpatientFeesTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PaymentSupport.start();
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted so the settlement tile can locate the hospital without
        // a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        PaymentSupport.visitedHospital();
        PaymentSupport.atTheHospital(server, "0115", "0116");
        // A stay total of 851.00 with 500.00 deposited leaves 351.00 to pay.
        AppPaymentBackend.stay(server, PaymentSupport.ORG, PaymentSupport.ID_NO, "张三", "1001", "851.00", "500.00");
        AppPaymentBackend.payType(server, PaymentSupport.ORG, "3", "1");
    }

    @After
    public void tearDown() {
        // LocationClient's location is set statically, so it is reset here rather than left for
        // the next test.
        LocationClient.setStandInLocation(null);
        server.stop();
    }

    /**
     * Returns the date daysAgo days before today as yyyy-MM-dd. Calendar.add rolls over months and
     * years, so day(1) on the first of a month gives the previous month's last day. It is used
     * both to seed costs and as expected date text.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    /** The settlement the nearest hospital offering it (located from the tile) holds for the user. */
    private NewOutHosSettlementActivity settlement() throws Exception {
        // Each cost is given as quantity, then unit price: 10 x 80 + 2 x 25.5 = 851, which equals
        // the stay's total.
        AppPaymentBackend.dayCost(server, "1001", day(2), "床位费", "普通床位", "10", "80");
        AppPaymentBackend.dayCost(server, "1001", day(1), "西药费", "头孢克肟", "2", "25.5");
        NewOutHosSettlementActivity main = (NewOutHosSettlementActivity) PaymentSupport.tile("出院结算");
        TextView pending = main.findViewById(R.id.tv_dtje_fee);
        // Returns only after the amount due has text, so callers read a loaded settlement.
        PaymentSupport.waitFor(() -> pending.getText().length() > 0);
        return main;
    }

    /** The inpatient services open once the settlement is paid (the user paid: the test says so); their 费用查询 tile. */
    private OutFeeMainActivity feeInquiry() throws Exception {
        NewOutHosSettlementActivity settlement = settlement();
        settlement.findViewById(R.id.btn_pay).performClick();
        NewOutHosSettlementPayActivity pay = (NewOutHosSettlementPayActivity) PaymentSupport.open(PaymentSupport.nextStarted());
        // WeChat pay is selected on its own once the pay screen loads; the test waits for that
        // rather than picking it.
        PaymentSupport.waitFor(((RadioButton) pay.findViewById(R.id.rbWxpay))::isChecked);
        pay.findViewById(R.id.btn_pay).performClick();
        PaymentSupport.waitFor(() -> AppPaymentBackend.lastOrder(server) != null && "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The order is marked paid before the broadcast, so the single answer leads straight to
        // the paid result screen.
        AppPaymentBackend.markPaid(server, AppPaymentBackend.lastOrder(server).get("tradeNo").getAsString());
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));
        Activity paid = PaymentSupport.open(PaymentSupport.nextStarted());
        paid.findViewById(R.id.bt_result).performClick();
        Activity services = PaymentSupport.open(PaymentSupport.nextStarted());
        // The fee tile is found by its texts among layTopThree's children. The loop keeps the last
        // child whose texts include 费用查询.
        ViewGroup tiles = services.findViewById(R.id.layTopThree);
        View inquiry = null;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (PaymentSupport.texts(tiles.getChildAt(i)).contains("费用查询")) inquiry = tiles.getChildAt(i);
        }
        inquiry.performClick();
        return (OutFeeMainActivity) PaymentSupport.open(PaymentSupport.nextStarted());
    }

    @Test
    public void dischargeSettlementShowsWhatIsLeftToPayAndStaysUnpaid() throws Exception {
        NewOutHosSettlementActivity main = settlement();
        assertEquals("示例医院", ((TextView) main.findViewById(R.id.tv_hospital_name)).getText().toString());
        assertEquals("¥851.00", ((TextView) main.findViewById(R.id.tv_inhos_total)).getText().toString());
        assertEquals("¥500.00", ((TextView) main.findViewById(R.id.tv_yjze_fee)).getText().toString());
        // 851.00 total minus 500.00 deposit leaves 351.00.
        assertEquals("¥351.00", ((TextView) main.findViewById(R.id.tv_dtje_fee)).getText().toString());
        assertEquals("待缴金额", ((TextView) main.findViewById(R.id.tv4)).getText().toString());

        // the detail: the patient as the hospital knows her (age from her ID number), the costs by kind
        main.findViewById(R.id.ll_all_fee).performClick();
        Activity detail = PaymentSupport.open(PaymentSupport.nextStarted());
        TextView age = detail.findViewById(R.id.tv_age);
        PaymentSupport.waitFor(() -> age.getText().length() > 0);
        // The expected age is the current calendar year minus 1990, the birth year this test
        // expects behind the ID number, so the assertion holds in any year.
        int years = Calendar.getInstance().get(Calendar.YEAR) - 1990 - (day(0).compareTo(day(0).substring(0, 4) + "-01-01") < 0 ? 1 : 0);
        assertEquals(years + "岁", age.getText().toString());
        assertEquals("男", ((TextView) detail.findViewById(R.id.tv_sex)).getText().toString());

        main.findViewById(R.id.btn_pay).performClick();
        Intent toPay = PaymentSupport.nextStarted();
        assertEquals(NewOutHosSettlementPayActivity.class.getName(), toPay.getComponent().getClassName());
        // The amount due goes to the pay screen inside the OutPrecalVo under Key1, written without
        // decimals as 351.
        assertEquals("351", ((OutPrecalVo) toPay.getSerializableExtra("Key1")).getPayAmount());
        // The pay screen is built from the captured intent directly.
        NewOutHosSettlementPayActivity pay = Robolectric.buildActivity(NewOutHosSettlementPayActivity.class, toPay).setup().get();
        assertEquals("351", ((TextView) pay.findViewById(R.id.tv_total_money)).getText().toString());
        PaymentSupport.waitFor(((RadioButton) pay.findViewById(R.id.rbWxpay))::isChecked);
        pay.findViewById(R.id.btn_pay).performClick();
        PaymentSupport.waitFor(() -> AppPaymentBackend.lastOrder(server) != null && "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));   // WeChat answers; the trade is unpaid
        Intent result = PaymentSupport.nextStarted();
        assertEquals(OutHosSelementPayResultActivity.class.getName(), result.getComponent().getClassName());
        // The unpaid trade gives resultCode 0; the paid paths in the other tests carry 1.
        assertEquals("0", result.getStringExtra("resultCode"));
    }

    @Test
    public void dailyBillShowsYesterdaysCostsByCategory() throws Exception {
        // Yesterday's costs are 1 x 80 + 2 x 25.5 + 1 x 9 = 140, in two categories. The cost from
        // two days ago must not count.
        AppPaymentBackend.dayCost(server, "1001", day(1), "床位费", "普通床位", "1", "80");
        AppPaymentBackend.dayCost(server, "1001", day(1), "西药费", "头孢克肟", "2", "25.5");
        AppPaymentBackend.dayCost(server, "1001", day(1), "西药费", "布洛芬", "1", "9");
        AppPaymentBackend.dayCost(server, "1001", day(2), "检查费", "血常规", "1", "30");  // another day
        OneDayInventoryActivity bill = (OneDayInventoryActivity) PaymentSupport.tile("当日清单");
        TextView dayFee = bill.findViewById(R.id.tvOneDayFee);
        PaymentSupport.waitFor(() -> dayFee.getText().length() > 0);
        // The bill opens on yesterday's date.
        assertEquals(day(1), ((TextView) bill.findViewById(R.id.tvCHooseDate)).getText().toString());
        assertEquals("¥140.00", dayFee.getText().toString());
        // The total shown is the stay's 851.00, not a sum of the seeded day costs.
        assertEquals("¥851.00", ((TextView) bill.findViewById(R.id.tv_total_fee)).getText().toString());
        RecyclerView groups = bill.findViewById(R.id.recyclerView);
        assertEquals(2, groups.getAdapter().getItemCount());
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        // After layout, the second group is the drug category: 2 x 25.5 + 9 = 60.
        View drugs = groups.getChildAt(1);
        assertEquals("西药费", ((TextView) drugs.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("¥60.00", ((TextView) drugs.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void feeInquiryFromTheInpatientServicesListsTheYearsVisitsAndOpensAnInvoice() throws Exception {
        // The cost date falls in the current year, so the invoice lands in the year the list
        // shows.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        JsonObject invoice = new JsonObject();
        invoice.addProperty("mpiId", PaymentSupport.MPI);
        // executionType 1 places the invoice in the fragment whose type argument is 1, which the
        // test reads below as the outpatient list.
        invoice.addProperty("executionType", "1");
        invoice.addProperty("hospitalCode", PaymentSupport.ORG);
        invoice.addProperty("hospitalName", "示例医院");
        invoice.addProperty("invoiceNumber", "I-1");
        invoice.addProperty("invoiceStatus", "0");
        // The amount 110.5 is 30.5 x 2 + 49.5 from the lines below, of which 60 is reimbursed.
        invoice.addProperty("amount", "110.5");
        invoice.addProperty("reimburseAmount", "60");
        invoice.addProperty("costDate", year + "-03-05 10:00:00");
        invoice.addProperty("patientName", "张三");
        JsonArray items = new JsonArray();
        JsonObject group = new JsonObject();
        group.addProperty("itemName", "检查费");
        group.addProperty("itemType", "4");
        JsonArray lines = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("itemName", "血常规");
        line.addProperty("itemUnitPrice", "30.5");
        line.addProperty("itemQuantity", "2");
        line.addProperty("itemUnit", "次");
        lines.add(line);
        JsonObject line2 = new JsonObject();
        line2.addProperty("itemName", "CT");
        line2.addProperty("itemUnitPrice", "49.5");
        line2.addProperty("itemQuantity", "1");
        line2.addProperty("itemUnit", "次");
        lines.add(line2);
        group.add("itemList", lines);
        items.add(group);
        invoice.add("items", items);
        server.save(AppPaymentBackend.INVOICE, invoice);

        OutFeeMainActivity main = feeInquiry();
        ((TabLayout) main.findViewById(R.id.mTabLayout)).getTabAt(0).select();   // it opens on the inpatient tab
        // The outpatient list is the fragment whose type argument is 1, and its own view is
        // searched rather than the activity's.
        View outpatient = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == 1) outpatient = f.getView();
        }
        TextView total = outpatient.findViewById(R.id.tv_total);
        // The year's total appears once the invoices have loaded.
        PaymentSupport.waitFor(() -> total.getText().toString().contains("110.50"));
        RecyclerView rows = outpatient.findViewById(R.id.recyclerview);
        PaymentSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The click goes to mainView inside the row, not to the row itself.
        rows.getChildAt(0).findViewById(R.id.mainView).performClick();
        Intent open = PaymentSupport.nextStarted();
        assertEquals(OutpatientCostDetailActivity.class.getName(), open.getComponent().getClassName());

        OutpatientCostDetailActivity detail = Robolectric.buildActivity(OutpatientCostDetailActivity.class, open).setup().get();
        TextView detailTotal = detail.findViewById(R.id.tv_total);
        PaymentSupport.waitFor(() -> detailTotal.getText().length() > 0);
        assertEquals("¥110.50", detailTotal.getText().toString());          // 30.5 x 2 + 49.5
        // 110.50 minus 60 reimbursed leaves 50.50.
        assertEquals("¥50.50", ((TextView) detail.findViewById(R.id.tv_pay_fee)).getText().toString());
    }

    @Test
    public void aStayNotYetEndedOpensItsDayPicker() throws Exception {
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        JsonObject stay = new JsonObject();
        stay.addProperty("mpiId", PaymentSupport.MPI);
        // executionType 2 with a start time and no end time marks a stay that is still running.
        stay.addProperty("executionType", "2");
        stay.addProperty("hospitalCode", PaymentSupport.ORG);
        stay.addProperty("hospitalName", "示例医院");
        stay.addProperty("invoiceNumber", "I-2");
        stay.addProperty("amount", "80");
        stay.addProperty("reimburseAmount", "0");
        stay.addProperty("costDate", year + "-01-03 10:00:00");
        stay.addProperty("patientName", "张三");
        stay.addProperty("hospitalizationStartTime", year + "-01-02 08:00:00");   // still in hospital: no end time
        JsonObject line = new JsonObject();
        line.addProperty("itemName", "普通床位");
        line.addProperty("itemUnitPrice", "80");
        line.addProperty("itemQuantity", "1");
        line.addProperty("itemUnit", "天");
        JsonArray lines = new JsonArray();
        lines.add(line);
        JsonObject group = new JsonObject();
        group.addProperty("itemName", "床位费");
        group.addProperty("itemType", "1");
        group.add("itemList", lines);
        JsonArray items = new JsonArray();
        items.add(group);
        stay.add("items", items);
        server.save(AppPaymentBackend.INVOICE, stay);

        OutFeeMainActivity main = feeInquiry();   // on the inpatient tab
        View inpatient = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The inpatient list is the fragment whose type argument is 2. The activity opens on
            // it, so no tab is selected.
            if (f.getArguments().getInt("type") == 2) inpatient = f.getView();
        }
        RecyclerView rows = inpatient.findViewById(R.id.recyclerview);
        PaymentSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.getChildAt(0).findViewById(R.id.mainView).performClick();
        Intent open = PaymentSupport.nextStarted();
        assertEquals(HospitalizationCostDetailActivity.class.getName(), open.getComponent().getClassName());

        HospitalizationCostDetailActivity detail = Robolectric.buildActivity(HospitalizationCostDetailActivity.class, open).setup().get();
        TextView period = detail.findViewById(R.id.tv_all_date);
        // The detail loads its period text before the date controls are touched.
        PaymentSupport.waitFor(() -> period.getText().length() > 0);
        // The year control is clicked before the date icon; the latest dialog must then be a
        // showing DatePickerDialog.
        detail.findViewById(R.id.tv_year).performClick();
        detail.findViewById(R.id.iv_choose_date).performClick();   // the day picker, bounded by the stay's start only
        PaymentSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
