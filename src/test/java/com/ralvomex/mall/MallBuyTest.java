/*
 * Tests buying goods through the app into the mall. buyFlow goes from a goods detail opened off a
 * home banner through the spec dialog and the order confirmation, and can swap the default address
 * for another. It then turns on the invoice and submits, returning the intent for the payment
 * screen. One test checks the stored order and the payment countdown, where paying fails; the
 * other installs MallPayStandIn as the pay delegate, whose recorded calls and paid flag decide the
 * outcome.
 */
package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralvomex.AIJKMallconfig;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.view.MallOrderConfirmAct;
import com.ralvomex.mall.view.PayOkAct;
import com.ralvomex.mall.view.PaymentChooseAct;
import com.ralvomex.mall.view.XMallDetailAct;
import com.ralvomex.mall.view.receive.GoodsAddressAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.MallPayStandIn;

@RunWith(RobolectricTestRunner.class)
public class MallBuyTest extends MallTestBase {

    /** An address the user keeps at the mall. */
    private void address(long id, String name, int isDefault) {
        // Stored straight into the backend's mall.address list under the buyer id that login()
        // returns, so the confirmation finds it; isDefault 1 marks the address shown first.
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("name", name);
        a.addProperty("mobile", "13800000000");
        a.addProperty("area", "浙江省 杭州市 西湖区");
        a.addProperty("address", "文三路" + id + "号");
        a.addProperty("isDefault", isDefault);
        a.addProperty("buyer", "u" + MOBILE);
        server.save("mall.address", a);
    }

    @org.junit.Before
    public void forgetPayments() {
        MallPayStandIn.STARTED.clear();
    }

    @Test
    public void boughtFromTheBannerConfirmedWithTheChosenAddressAndLeftUnpaid() {
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        login();
        address(501, "张三", 1);
        address(502, "李四", 0);
        // One extra tap of add makes two items, so at 199.00 each the total is 398.00; the second
        // stored address is chosen over the default.
        Intent pay = buyFlow(7, 1, "李四");
        OrderCreateModel created = (OrderCreateModel) pay.getSerializableExtra("Key1");
        assertEquals("398.00", created.totalFees);
        JsonObject order = mall.kept("mall.order").get(0);
        assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsNum").getAsInt());
        assertEquals("某某公司", order.getAsJsonObject("common").get("invoiceInfo").getAsString());
        assertEquals("李四", order.getAsJsonObject("common").get("reciverName").getAsString());
        assertEquals("u" + MOBILE, order.get("buyer").getAsString());

        // the half hour to pay counts down by the second; the app's Alipay pays nothing here
        PaymentChooseAct choose = (PaymentChooseAct) open(pay);
        // Looper time, not wall time, drives the countdown, so idling 2.5 seconds moves it by a
        // fixed amount.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertEquals("29:57", ((TextView) choose.findViewById(R.id.time_count)).getText().toString());
        assertTrue(choose.findViewById(R.id.pay_now).isEnabled());
        choose.findViewById(R.id.pay_now).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the screen goes on to the order list.
        assertEquals(app.getString(R.string.action_mall_order), next(choose).getAction());
        assertEquals(10, order.get("orderState").getAsInt());
    }

    @Test
    public void onlyATestsOwnCallPays() {
        // From here on, payments started by the screen go through MallPayStandIn, which records
        // each start.
        AIJKMallconfig.getInstance().setPayDelegate(new MallPayStandIn());
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        login();
        address(501, "张三", 1);
        Intent pay = buyFlow(7, 0, null);
        PaymentChooseAct choose = (PaymentChooseAct) open(pay);
        choose.findViewById(R.id.pay_now).performClick();
        // Payment starts asynchronously; once it is recorded, the looper is drained so the result
        // with paid false shows its failure toast.
        waitFor(() -> !MallPayStandIn.STARTED.isEmpty());
        shadowIdle();
        assertTrue(MallPayStandIn.STARTED.get(0).startsWith("alipay:out_trade_no="));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // With paid set, the same payment intent is opened again and WeChat is chosen; the second
        // recorded start leads to the success screen.
        MallPayStandIn.setPaid(true);
        PaymentChooseAct again = (PaymentChooseAct) open(pay);
        again.findViewById(R.id.mall_pay_wechat).performClick();
        again.findViewById(R.id.pay_now).performClick();
        waitFor(() -> MallPayStandIn.STARTED.size() == 2);
        shadowIdle();
        Intent ok = next(again);
        assertEquals(app.getString(R.string.action_mall_pay_result_ok), ok.getAction());
        PayOkAct result = open(PayOkAct.class, ok);
        assertTrue(texts(result.findViewById(android.R.id.content)).contains("支付成功"));
    }

    private void shadowIdle() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Buys from the goods' banner; with `choose`, that address is picked instead of the default one. */
    private Intent buyFlow(long id, int extra, String choose) {
        XMallDetailAct detail = detail(id);
        detail.findViewById(R.id.buyNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.tags)).getChildAt(0).performClick();
        // Each click on add raises the count by one, so the ShopModel below carries extra + 1
        // items.
        for (int i = 0; i < extra; i++) dialog.findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.buyNow).performClick();
        Intent confirm = next(detail);
        assertEquals(app.getString(R.string.action_mall_order_confirm), confirm.getAction());
        assertEquals(extra + 1, ((ShopModel) confirm.getSerializableExtra("Key1")).goodsNum);

        MallOrderConfirmAct act = open(MallOrderConfirmAct.class, confirm);
        // The default address arrives from the backend asynchronously; until it does, the receiver
        // label is empty.
        waitFor(() -> ((TextView) act.findViewById(R.id.address_user_name)).getText().length() > 0);
        assertEquals("收货人：张三", ((TextView) act.findViewById(R.id.address_user_name)).getText().toString());
        if (choose != null) {
            // another address, chosen by tapping the address card and then its row
            tap(act.findViewById(R.id.receive_address), "收货人：张三");
            Intent choosing = next(act);
            GoodsAddressAct addresses = (GoodsAddressAct) open(choosing);
            RecyclerView rows = addresses.getRecyclerView().getRefreshableView();
            waitFor(() -> rows(rows).contains(choose));
            tap(rows, choose);
            // The address list's result code and intent are handed to the confirmation as if the
            // list had returned.
            org.robolectric.Shadows.shadowOf(act).receiveResult(choosing, org.robolectric.Shadows.shadowOf(addresses).getResultCode(),
                    org.robolectric.Shadows.shadowOf(addresses).getResultIntent());
            waitFor(() -> ("收货人：" + choose).contentEquals(((TextView) act.findViewById(R.id.address_user_name)).getText()));
        }
        // The switch turns on the invoice, whose header is stored as invoiceInfo in the order's
        // common part.
        act.findViewById(R.id.mall_switch).performClick();
        ((EditText) act.findViewById(R.id.invoice_header_name)).setText("某某公司");
        act.findViewById(R.id.buy_now).performClick();
        // A one-slot array lets the lambda keep the intent it polled; next() consumes a queue
        // entry, so the intent must be saved the moment it is non-null.
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = next(act)) != null);
        assertEquals(app.getString(R.string.action_mall_payment_confirm), pay[0].getAction());
        return pay[0];
    }
}
