/*
 * Drives a record-copy payment from the home tile, through the confirm page and the pay-type
 * dialog, to the failed page, its retry and the success page, checking what the server records at
 * each step. The order stays unpaid, and the app sends no payProcessTrade call, until the test
 * marks the trade paid on the server. A second test calls the hpay client directly and checks the
 * XML it posts and the unpaid answer it passes back.
 */
package com.dallavan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.ApplyRecordActivity;
import com.dallavan.blfy.activity.ApplyRecordDetailActivity;
import com.dallavan.blfy.activity.BlfyConfirmPayActivity;
import com.dallavan.blfy.activity.BlfyHomeActivity;
import com.dallavan.blfy.activity.BlfyPayFailedActivity;
import com.dallavan.blfy.activity.BlfyPaySuccessActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.HPayApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.ModulesBackend;

/** paylib's aggregate pay as the record copy's 去支付 starts it: the order, unpaid until the payment reaches it; the hpay cashier. */
public class ModulesAggregatePayTest extends ModulesTestBase {

    /**
     * True once any recorded request has a path ending in payProcessTrade; the test uses it to see
     * whether the app has sent that call yet, so it looks at the whole request history.
     */
    private boolean notified() {
        for (BackendServer.Request r : server.requests()) {
            if (r.path.endsWith("payProcessTrade")) return true;
        }
        return false;
    }

    /** Opens my applications from the record-copy home and waits for its one row. */
    private RecyclerView applications(BlfyHomeActivity home) throws Exception {
        // Tapping the entry starts the records screen, which `open(next())` then builds from the
        // started intent.
        home.findViewById(R.id.my_apply_layout).performClick();
        ApplyRecordActivity records = (ApplyRecordActivity) open(next());
        // The wait needs the list to exist and to hold exactly one row, so this helper only suits
        // tests that saved a single application for the user.
        waitUntil(() -> records.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) records.findViewById(R.id.recyclerview)).getChildCount() == 1);
        return records.findViewById(R.id.recyclerview);
    }

    /** Taps 确认支付 and the pay type the hospital offers. */
    private static void confirm(BlfyConfirmPayActivity confirm) throws InterruptedException {
        // Confirming only shows the pay-type dialog; the payment starts when an item in it is
        // picked.
        confirm.findViewById(R.id.confirm_tv).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Index 0 is the only pay type the test saves, so this picks the aggregate pay.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
    }

    @Test
    public void aPassedApplicationIsPaidAtTheCashierButStaysUnpaidUntilThePaymentArrives() throws Exception {
        // totalFee 12.5 is copyFee 10 plus distributionFee 2.5; state 2 with payState 1 is the
        // case that shows the row's pay button.
        server.save(ModulesBackend.BLFY_APPLICATIONS, JsonParser.parseString("{owner:'u-1',copyApplyRecordId:'A2',patientName:'张三',"
                + "hospitalName:'第一人民医院',applyRecordState:2,payState:1,copyApplyPayTimeEnd:1800,totalFee:12.5,copyFee:10,distributionFee:2.5}"));
        server.save(ModulesBackend.PAY_TYPES, JsonParser.parseString("{hospitalCode:'H001',payType:'1',payTypeName:'聚合支付'}"));
        logIn();
        BlfyHomeActivity home = (BlfyHomeActivity) tile("云病历");
        applications(home).getChildAt(0).findViewById(R.id.pay_rtv).performClick();
        BlfyConfirmPayActivity confirm = (BlfyConfirmPayActivity) open(next());
        // The total is shown with two decimals, so 12.5 becomes ¥12.50.
        assertEquals("¥12.50", ((TextView) confirm.findViewById(R.id.total_cost_tv)).getText().toString());

        // the cashier answers unpaid: nothing happens but the message
        confirm(confirm);
        waitUntil(() -> "未支付".equals(ShadowToast.getTextOfLatestToast()));
        // The first trade comes from this first confirm; its amount and caseHistoryId (A2, the
        // application's id) come from the saved application.
        JsonObject trade = (JsonObject) server.list(ModulesBackend.TRADES).get(0);
        assertEquals("12.5", trade.get("amt").getAsString());
        assertEquals("10", trade.getAsJsonObject("body").get("busType").getAsString());
        assertEquals("A2", trade.getAsJsonObject("body").get("caseHistoryId").getAsString());
        assertEquals("张三", trade.get("name").getAsString());   // in the logged-in user's name, with her session
        // The signature request must carry the same access token the app keeps for the signed-in
        // user.
        assertEquals(LocalDataUtil.getInstance().getAccessToken(), server.requests().stream()
                .filter(r -> r.path.endsWith("generatePaySignature")).findFirst().get().header("X-Access-Token"));
        assertFalse(trade.get("paid").getAsBoolean());
        assertFalse(notified());

        // the user pays at the cashier, but the payment has not reached the trade: the failed page
        ModulesBackend.userPaysAtCashier(server);
        idleFor(1100);   // the button takes one tap a second
        confirm(confirm);
        waitUntil(confirm::isFinishing);
        Intent toFailed = next();
        assertEquals(BlfyPayFailedActivity.class.getName(), toFailed.getComponent().getClassName());
        assertTrue(notified());
        BlfyPayFailedActivity failed = (BlfyPayFailedActivity) open(toFailed);
        // Index 1 is the trade from the second confirm; its tradeNo is what `markPaid` needs
        // later.
        String tradeNo = ((JsonObject) server.list(ModulesBackend.TRADES).get(1)).get("tradeNo").getAsString();

        // retrying the result check: still unpaid, the page stays
        idleFor(1100);
        failed.findViewById(R.id.retry_tv).performClick();
        waitUntil(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        // The extra 300 ms lets any delayed finish or screen start happen before the page is
        // checked.
        idleFor(300);
        assertFalse(failed.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the payment arrives (the test says so): the retry finds it paid, and the application is paid
        ModulesBackend.markPaid(server, tradeNo);
        idleFor(1100);
        failed.findViewById(R.id.retry_tv).performClick();
        waitUntil(failed::isFinishing);
        assertEquals(BlfyPaySuccessActivity.class.getName(), next().getComponent().getClassName());
        // Reopening the list from home loads the applications again, so the row now reflects the
        // paid trade.
        View row = applications(home).getChildAt(0);
        // The row's own texts serve as the failure message, so a wrong state shows what the row
        // did display.
        assertTrue(texts(row), texts(row).contains("已支付"));
        assertEquals(View.GONE, row.findViewById(R.id.pay_rtv).getVisibility());
        // its detail has no pay timer, nor a rejection's reason
        row.performClick();
        ApplyRecordDetailActivity detail = (ApplyRecordDetailActivity) open(next());
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains("已支付"));
        assertEquals(View.GONE, detail.findViewById(R.id.timer_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.reject_reason_tv).getVisibility());
    }

    /**
     * The server answers the gateway call with code 1002 and 未支付, which the callback joins into
     * one string.
     */
    @Test
    public void hpaySendsSignedRequestXmlAndAnswersUnpaid() throws Exception {
        List<String> results = new ArrayList<>();
        HPayApi api = HPayAPIFactory.createHPayApi("M001", server.url() + "/hpay/gateway");
        api.doPay(app, "sign-x", "T-1", (code, msg) -> results.add(code + " " + msg));
        waitUntil(() -> !results.isEmpty());
        assertEquals("[1002 未支付]", results.toString());
        // The test takes the first recorded request as the doPay call, so nothing else may reach
        // the server first in this test.
        String xml = server.requests().get(0).body;
        // The timestamp varies, so the XML is checked in two pieces around it, with the fields in
        // this fixed order.
        assertTrue(xml, xml.contains("<Xml><MerchantNo>M001</MerchantNo><FuncId>doPay</FuncId><Timestamp>"));
        assertTrue(xml, xml.contains("<Signature>sign-x</Signature><PlatType>2</PlatType><BundleId>" + app.getPackageName()
                + "</BundleId><Data>T-1</Data></Xml>"));
    }
}
