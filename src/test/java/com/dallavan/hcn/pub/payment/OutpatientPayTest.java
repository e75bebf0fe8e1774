/*
 * Drives the outpatient bill screens under Robolectric. setUp seeds three bills for the hospital
 * (12.50 with one drug item, 30.00, and 60.00 with a herbal recipe), one 99.00 bill for org-2, and
 * two pay types. The pending tab, WaitPayFragMent, lists the bills and totals the selection. The
 * confirm button starts NewPMPayActivity, whose pay button sends an order. A broadcast with action
 * "3" then stands for WeChat's answer, and the result depends on what markPaid or
 * markPaidUnconfirmed set on the back end. Other tests read the paid tab and the fee detail, the
 * transaction records reached from the result screen, and the older pay screen opened from a home
 * banner.
 */
package com.dallavan.hcn.pub.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayDetailActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayTypeActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PayFeeDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.PayedFragMent;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.WaitPayFragMent;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.my.TransactionDetailActivity;
import com.dallavan.hcn.pub.activity.my.TransactionRecordActivity;
import com.dallavan.hcn.pub.fragment.payment.PMStayPayFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppPaymentBackend;
import standin.AppRecordsBackend;
import standin.AppAccountBackend;
import standin.BackendServer;

/** Outpatient bills from the home tile 门诊缴费: pending (western and herbal), the pay type, paid, detail. */
@RunWith(RobolectricTestRunner.class)
public class OutpatientPayTest {
    /**
     * A new server for each test. setUp starts it, and tearDown stops it.
     */
    private BackendServer server;
    /**
     * Used to grant the permission, send broadcasts and read started activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PaymentSupport.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PaymentSupport.visitedHospital();
        // Bill F1, 12.50. The drug item is added to the returned record, and the detail test later
        // finds it as 阿莫西林胶囊*2盒 with ¥12.50.
        JsonObject western = AppPaymentBackend.fee(server, PaymentSupport.ORG, PaymentSupport.MPI, "P1", "F1", "1", "西药费", "12.50");
        JsonObject drug = new JsonObject();
        drug.addProperty("itemName", "阿莫西林胶囊");
        drug.addProperty("itemNumber", "2");
        drug.addProperty("unit", "盒");
        drug.addProperty("amount", 12.5);
        western.getAsJsonArray("detailsItems").add(drug);
        AppPaymentBackend.fee(server, PaymentSupport.ORG, PaymentSupport.MPI, "P1", "F2", "4", "检查费", "30.00");
        // The herbal bill's recipe lists its herbs in one comma-separated itemName. The row shows
        // them one per line, and itemNumber 7 is shown as 共7剂.
        JsonObject herbal = AppPaymentBackend.fee(server, PaymentSupport.ORG, PaymentSupport.MPI, "P1", "F3", "2", "中药费", "60.00");
        JsonObject recipe = new JsonObject();
        recipe.addProperty("itemName", "当归,黄芪,甘草");
        recipe.addProperty("amount", 60);
        recipe.addProperty("itemNumber", "7");
        herbal.getAsJsonArray("detailsItems").add(recipe);
        // A bill for another hospital. The pending list holds three rows, not four, so it is left
        // out.
        AppPaymentBackend.fee(server, "org-2", PaymentSupport.MPI, "P1", "F9", "1", "西药费", "99.00"); // another hospital
        // rbWxpay starts checked and sends type "3". Tapping rbAlipay makes the current type "2".
        AppPaymentBackend.payType(server, PaymentSupport.ORG, "2", "0");
        AppPaymentBackend.payType(server, PaymentSupport.ORG, "3", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pendingBillsArePrecalculatedAndPaidOnlyWhenTheUserPaid() throws Exception {
        PmPayMainActivity main = (PmPayMainActivity) PaymentSupport.tile("门诊缴费");
        assertEquals("示例医院", ((TextView) main.findViewById(R.id.tv_hospital_name)).getText().toString());
        View wait = PaymentSupport.fragment(main, WaitPayFragMent.class).getView();
        RecyclerView list = wait.findViewById(R.id.recyclerView);
        // Three rows: only the bills of the shown hospital.
        PaymentSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Measure and layout create the child rows, so getChildAt(2) returns the third row, the
        // herbal bill.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        String herbalRow = PaymentSupport.texts(list.getChildAt(2));
        assertTrue(herbalRow, herbalRow.contains("当归\n黄芪\n甘草\n") && herbalRow.contains("共7剂"));

        // Selecting all three bills gives 12.50 + 30.00 + 60.00 = 102.50.
        wait.findViewById(R.id.cbAll).performClick();
        assertEquals("￥102.50", ((TextView) wait.findViewById(R.id.tv_money)).getText().toString());
        wait.findViewById(R.id.tv_confirm_sign).performClick();
        Intent toPay = PaymentSupport.nextStarted();
        assertEquals(NewPMPayActivity.class.getName(), toPay.getComponent().getClassName());
        // The precalculation travels as a PrecalMainVo under "Key1". Its amount is a double, so
        // the check allows a small tolerance.
        assertEquals(102.5, ((PrecalMainVo) toPay.getSerializableExtra("Key1")).getPayAmount(), 0.001);

        NewPMPayActivity pay = Robolectric.buildActivity(NewPMPayActivity.class, toPay).setup().get();
        RadioButton wechat = pay.findViewById(R.id.rbWxpay);
        PaymentSupport.waitFor(wechat::isChecked);                              // the hospital's default
        ((RadioButton) pay.findViewById(R.id.rbAlipay)).performClick();        // the user's choice
        // The current type follows the radio choice. WeChat is then tapped again, so the order
        // goes out as "3".
        assertEquals("2", pay.getCurPayType());
        wechat.performClick();
        // This label uses ¥, while the pending total uses the fullwidth ￥. Each assertion must
        // match its own character.
        assertEquals("¥102.50", ((TextView) pay.findViewById(R.id.tv_need_pay)).getText().toString());
        pay.findViewById(R.id.btn_pay).performClick();
        PaymentSupport.waitFor(() -> AppPaymentBackend.lastOrder(server) != null && "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = AppPaymentBackend.lastOrder(server);
        assertEquals("3", order.get("payType").getAsString());
        // The amount is sent as 102.5, without a trailing zero.
        assertEquals("102.5", order.get("amt").getAsString());
        // The budget number comes from the back end's precalculation and is sent inside the order
        // body.
        assertEquals("YJS1", order.getAsJsonObject("body").get("paymentBudgetNumber").getAsString());
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());   // no payment app: nothing paid

        // WeChat's result comes back but the trade is unpaid: the result screen says so
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));
        Intent failed = PaymentSupport.nextStarted();
        assertEquals(NewPMPayResultActivity.class.getName(), failed.getComponent().getClassName());
        // An unpaid trade gives resultCode "0" on the result screen.
        assertEquals("0", failed.getStringExtra("resultCode"));

        // the user paid (the test says so): the same query now answers paid
        AppPaymentBackend.markPaid(server, order.get("tradeNo").getAsString());
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));
        Intent done = PaymentSupport.nextStarted();
        assertEquals("1", done.getStringExtra("resultCode"));
        // Built from the intent carrying resultCode "1", the result screen's title reads 交易成功.
        NewPMPayResultActivity result = Robolectric.buildActivity(NewPMPayResultActivity.class, done).setup().get();
        assertEquals("交易成功", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());

        // the paid bills are no longer pending
        PmPayMainActivity again = (PmPayMainActivity) PaymentSupport.tile("门诊缴费");
        // buttonEmpty appears only on the empty page, that is, when no bill is pending any more.
        View waitAgain = PaymentSupport.fragment(again, WaitPayFragMent.class).getView();
        PaymentSupport.waitFor(() -> waitAgain.findViewById(R.id.buttonEmpty) != null);  // the empty page
    }

    @Test
    public void aHerbalBillThatComesWithoutItsRecipeIsListed() throws Exception {
        // An herbal bill with no detail items. The list must still hold four rows.
        AppPaymentBackend.fee(server, PaymentSupport.ORG, PaymentSupport.MPI, "P1", "F4", "2", "中药费", "20.00");  // no detail items
        PmPayMainActivity main = (PmPayMainActivity) PaymentSupport.tile("门诊缴费");
        View wait = PaymentSupport.fragment(main, WaitPayFragMent.class).getView();
        RecyclerView list = wait.findViewById(R.id.recyclerView);
        PaymentSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        // A taller layout so all four rows are laid out.
        list.layout(0, 0, 1000, 4000);
        // texts covers every laid-out row, so the check is that the ¥20.00 amount and a dose count
        // appear somewhere in the list.
        String rows = PaymentSupport.texts(list);
        assertTrue(rows, rows.contains("¥20.00") && rows.contains("共7剂"));
    }

    @Test
    public void paidBillsAreListedAndOpenTheirFeeDetail() throws Exception {
        PmPayMainActivity main = (PmPayMainActivity) PaymentSupport.tile("门诊缴费");
        View wait = PaymentSupport.fragment(main, WaitPayFragMent.class).getView();
        RecyclerView pending = wait.findViewById(R.id.recyclerView);
        PaymentSupport.waitFor(() -> pending.getAdapter().getItemCount() == 3);
        pending.measure(0, 0);
        pending.layout(0, 0, 1000, 2000);
        // Clicking only the first row's mainView selects bill F1 alone, so the total is ￥12.50.
        pending.getChildAt(0).findViewById(R.id.mainView).performClick();          // only the first bill
        assertEquals("￥12.50", ((TextView) wait.findViewById(R.id.tv_money)).getText().toString());
        wait.findViewById(R.id.tv_confirm_sign).performClick();
        Intent toPay = PaymentSupport.nextStarted();
        NewPMPayActivity pay = Robolectric.buildActivity(NewPMPayActivity.class, toPay).setup().get();
        PaymentSupport.waitFor(((RadioButton) pay.findViewById(R.id.rbWxpay))::isChecked);
        pay.findViewById(R.id.btn_pay).performClick();
        PaymentSupport.waitFor(() -> AppPaymentBackend.lastOrder(server) != null);
        // The trade is marked paid with no WeChat broadcast. The paid tab then lists the bill from
        // the back end.
        AppPaymentBackend.markPaid(server, AppPaymentBackend.lastOrder(server).get("tradeNo").getAsString());

        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
        // Moving the pager to item 1 brings up PayedFragMent, whose view is read next.
        View payed = PaymentSupport.fragment(main, PayedFragMent.class).getView();
        RecyclerView paidList = payed.findViewById(R.id.recyclerview);
        // One paid bill: F1.
        PaymentSupport.waitFor(() -> paidList.getAdapter() != null && paidList.getAdapter().getItemCount() == 1);
        paidList.measure(0, 0);
        paidList.layout(0, 0, 1000, 2000);
        // Clicking the row's itemView starts PayFeeDetailActivity.
        paidList.getChildAt(0).findViewById(R.id.itemView).performClick();
        Intent detailIntent = PaymentSupport.nextStarted();
        assertEquals(PayFeeDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        PayFeeDetailActivity detail = Robolectric.buildActivity(PayFeeDetailActivity.class, detailIntent).setup().get();
        TextView own = detail.findViewById(R.id.tv_own_pay_fee);
        // The detail fills in after the back end answers, so the test polls until the own-pay
        // amount has text.
        PaymentSupport.waitFor(() -> own.getText().length() > 0);
        assertEquals("￥12.50", own.getText().toString());
        assertEquals("FP1", ((TextView) detail.findViewById(R.id.invoice_num)).getText().toString());
        assertEquals("微信", ((TextView) detail.findViewById(R.id.tv_pay_type)).getText().toString());
        assertEquals("已支付", ((TextView) detail.findViewById(R.id.tv_pay_status)).getText().toString());
        RecyclerView groups = detail.findViewById(R.id.recyclerView);   // the bill's groups open on their items
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        // The group click expands its items. The list is measured and laid out again so the new
        // item views exist before layItem is read.
        groups.getChildAt(0).findViewById(R.id.groupView).performClick();
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 2000);
        String items = PaymentSupport.texts(groups.getChildAt(0).findViewById(R.id.layItem));
        // An item reads as name*number+unit, followed by its amount.
        assertTrue(items, items.contains("阿莫西林胶囊*2盒") && items.contains("¥12.50"));
    }

    /** The paid page opens on its first tab (today), shown as the chosen one. */
    @Test
    public void thePaidPageShowsItsTodayTabChosen() throws Exception {
        PmPayMainActivity main = (PmPayMainActivity) PaymentSupport.tile("门诊缴费");
        ((TabLayout) main.findViewById(R.id.mTabLayout)).getTabAt(1).select();
        View payed = PaymentSupport.fragment(main, PayedFragMent.class).getView();
        // Checked as soon as the tab is selected, without waiting for the back end.
        assertTrue(((RadioButton) payed.findViewById(R.id.rbPayToday)).isChecked());
        PaymentSupport.waitFor(() -> payed.findViewById(R.id.buttonEmpty) != null);  // its answer (nothing paid) came within this test
    }

    /** The transaction records (the my tab's): the list opens only from a payment the hospital is still confirming (查看交易记录). */
    @Test
    public void aPaymentTheHospitalStillConfirmsIsFollowedInTheTransactions() throws Exception {
        // Adds the transaction record services to the server.
        AppRecordsBackend.register(server);                                    // the transaction records
        JsonObject refund = new JsonObject();                                  // an earlier refund
        refund.addProperty("TradeNo", "T0");
        // Status "05" is shown in the list as 已退款 with a plus sign, "+ 12".
        refund.addProperty("tradeStatus", "05");
        refund.addProperty("tradeStatusText", "退款成功");
        refund.addProperty("tradeTypeText", "门诊缴费");
        refund.addProperty("totalFee", "12");
        refund.addProperty("finishedTime", "2025-01-05 10:00:00");
        refund.addProperty("payType", "2");
        // Saved in the store named "payTrade", where the records list reads it back.
        server.save("payTrade", refund);
        PmPayMainActivity main = (PmPayMainActivity) PaymentSupport.tile("门诊缴费");
        View wait = PaymentSupport.fragment(main, WaitPayFragMent.class).getView();
        RecyclerView bills = wait.findViewById(R.id.recyclerView);
        PaymentSupport.waitFor(() -> bills.getAdapter().getItemCount() == 3);
        wait.findViewById(R.id.cbAll).performClick();
        wait.findViewById(R.id.tv_confirm_sign).performClick();
        NewPMPayActivity pay = (NewPMPayActivity) PaymentSupport.open(PaymentSupport.nextStarted());
        PaymentSupport.waitFor(((RadioButton) pay.findViewById(R.id.rbWxpay))::isChecked);
        pay.findViewById(R.id.btn_pay).performClick();
        PaymentSupport.waitFor(() -> AppPaymentBackend.lastOrder(server) != null && "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        String tradeNo = AppPaymentBackend.lastOrder(server).get("tradeNo").getAsString();
        AppPaymentBackend.markPaidUnconfirmed(server, tradeNo);                // the test: paid, the hospital still confirming
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));             // WeChat's answer
        NewPMPayResultActivity result = (NewPMPayResultActivity) PaymentSupport.open(PaymentSupport.nextStarted());
        // A trade that is paid but still being confirmed gives the title 交易处理中.
        assertEquals("交易处理中", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());

        result.findViewById(R.id.bt_result).performClick();                   // 查看交易记录
        TransactionRecordActivity records = (TransactionRecordActivity) PaymentSupport.open(PaymentSupport.nextStarted());
        ListView list = records.findViewById(R.id.waterDropListView);
        // The list wraps its adapter to add header and footer rows, so the count comes from the
        // unwrapped adapter.
        PaymentSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() >= 2);  // the rows, not the header and footer
        ListAdapter rows = rows(list);
        // Exactly two rows: the new payment and the earlier refund.
        assertEquals(2, rows.getCount());
        View paid = rows.getView(0, null, list);                               // newest first
        // The payment is shown with a minus sign and the refund with a plus sign, with no trailing
        // zeros.
        assertEquals("- 102.5", ((TextView) paid.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("医院确认中", ((TextView) paid.findViewById(R.id.tv_trade_result)).getText().toString());
        View refunded = rows.getView(1, null, list);
        assertEquals("+ 12", ((TextView) refunded.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("已退款", ((TextView) refunded.findViewById(R.id.tv_trade_result)).getText().toString());

        // In the ListView's own numbering the headers come first, so getHeaderViewsCount() is the
        // position of the first data row.
        list.performItemClick(paid, list.getHeaderViewsCount(), 0);
        TransactionDetailActivity detail = (TransactionDetailActivity) PaymentSupport.open(PaymentSupport.nextStarted());
        TextView number = detail.findViewById(R.id.transc_num_tv);
        // Polls until the detail screen shows the trade number from the order.
        PaymentSupport.waitFor(() -> tradeNo.equals(number.getText().toString()));
        assertEquals("门诊缴费", ((TextView) detail.findViewById(R.id.transc_project_tv)).getText().toString());
        assertEquals("￥102.5", ((TextView) detail.findViewById(R.id.total_price_tv)).getText().toString());
    }

    /**
     * When a ListView has headers or footers, its adapter is a HeaderViewListAdapter. Unwrapping
     * it gives the counts and views of the data rows only. Otherwise the adapter is returned
     * unchanged.
     */
    private static ListAdapter rows(ListView list) {
        return list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }

    /** The home banner 诊间支付 (the older pay screen): a pending bill opens its detail before anything is pre-settled. */
    @Test
    public void theOlderPayScreensPendingBillOpensItsDetail() throws Exception {
        AppAccountBackend.register(server);                                    // the home banners
        // Sets the hospital the home screen uses, with a code.
        PaymentSupport.atTheHospital(server, "0108");
        JsonObject banner = new JsonObject();
        banner.addProperty("id", 8);
        banner.addProperty("fileId", "f-8");
        banner.addProperty("name", "诊间支付");
        // linkType "02" with linkAddress "payment". Clicking this banner starts PMPayTypeActivity,
        // as the test asserts.
        banner.addProperty("linkType", "02");
        banner.addProperty("linkAddress", "payment");
        server.save("banner:0102", banner);
        // The home screen is built directly.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewPager banners = main.findViewById(R.id.vp_banner);
        // Banners are filled in after the back end answers. Clicking before the listener is set
        // would do nothing, so the test waits for it.
        PaymentSupport.waitFor(() -> banners.getChildCount() > 0 && banners.getChildAt(0).findViewById(R.id.iv_banner).hasOnClickListeners());
        banners.getChildAt(0).findViewById(R.id.iv_banner).performClick();
        PMPayTypeActivity pay = (PMPayTypeActivity) PaymentSupport.open(PaymentSupport.nextStarted());
        // Waits until PMStayPayFragment has been added and has a view, since its bill rows live
        // there.
        PaymentSupport.waitFor(() -> pay.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PMStayPayFragment && f.getView() != null));
        LinearLayout bills = PaymentSupport.fragment(pay, PMStayPayFragment.class).getView().findViewById(R.id.ll_main);
        // One bill row is expected, and its text must contain 西药费.
        PaymentSupport.waitFor(() -> bills.getChildCount() == 1);
        assertTrue(PaymentSupport.texts(bills), PaymentSupport.texts(bills).contains("西药费"));
        // v_middle starts PMPayDetailActivity with feeNo F1, before any precalculation is made.
        bills.getChildAt(0).findViewById(R.id.v_middle).performClick();        // the first bill's detail
        Intent detail = PaymentSupport.nextStarted();
        assertEquals(PMPayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("F1", detail.getStringExtra("feeNo"));
    }
}
