package com.ralvomex.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.MallPayStandIn;

@RunWith(RobolectricTestRunner.class)
public class MallBuyTest extends MallTestBase {

    private void address(String name) {
        JsonObject a = new JsonObject();
        a.addProperty("id", 501);
        a.addProperty("name", name);
        a.addProperty("mobile", "13800000000");
        a.addProperty("area", "浙江省 杭州市 西湖区");
        a.addProperty("address", "文三路1号");
        a.addProperty("isDefault", 1);
        a.addProperty("buyer", "u" + MOBILE);
        server.save("mall.address", a);
    }

    @org.junit.Before
    public void forgetPayments() {
        MallPayStandIn.STARTED.clear();
    }

    @Test
    public void buyNowNeedsLoginThenSavesOrderAndOpensPayment() {
        List<Activity> registering = new ArrayList<>();
        AIJKMallconfig.getInstance().setOnRegisterListener(registering::add);
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        address("张三");
        XMallDetailAct guest = detail(7);
        guest.findViewById(R.id.buyNow).performClick();
        assertSame(guest, registering.get(0));
        assertNull(next(guest));

        login();
        Intent pay = buyFlow(7, 1);
        OrderCreateModel created = (OrderCreateModel) pay.getSerializableExtra("Key1");
        assertEquals("398.00", created.totalFees);
        JsonObject order = mall.kept("mall.order").get(0);
        assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsNum").getAsInt());
        assertEquals("某某公司", order.getAsJsonObject("common").get("invoiceInfo").getAsString());
        assertEquals("浙江省 杭州市 西湖区 文三路1号", order.getAsJsonObject("common").get("address").getAsString());
    }

    @Test
    public void paymentIsUnpaidUnlessTheTestPays() {
        mall.addGoods(7, "电子血压计", "199.00", 3, 1, 11);
        address("张三");
        login();
        Intent pay = buyFlow(7, 0);
        PaymentChooseAct choose = open(PaymentChooseAct.class, pay);
        // the half hour to pay counts down by the second
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
        assertEquals("29:57", ((TextView) choose.findViewById(R.id.time_count)).getText().toString());
        assertTrue(choose.findViewById(R.id.pay_now).isEnabled());
        choose.findViewById(R.id.pay_now).performClick();
        waitFor(() -> !MallPayStandIn.STARTED.isEmpty());
        shadowIdle();
        assertTrue(MallPayStandIn.STARTED.get(0).startsWith("alipay:out_trade_no="));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.action_mall_order), next(choose).getAction());

        MallPayStandIn.setPaid(true);
        PaymentChooseAct again = open(PaymentChooseAct.class, pay);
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

    private Intent buyFlow(long id, int extra) {
        XMallDetailAct detail = detail(id);
        detail.findViewById(R.id.buyNow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.tags)).getChildAt(0).performClick();
        for (int i = 0; i < extra; i++) dialog.findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.buyNow).performClick();
        Intent confirm = next(detail);
        assertEquals(app.getString(R.string.action_mall_order_confirm), confirm.getAction());
        assertEquals(extra + 1, ((ShopModel) confirm.getSerializableExtra("Key1")).goodsNum);

        MallOrderConfirmAct act = open(MallOrderConfirmAct.class, confirm);
        waitFor(() -> ((TextView) act.findViewById(R.id.address_user_name)).getText().length() > 0);
        assertEquals("收货人：张三", ((TextView) act.findViewById(R.id.address_user_name)).getText().toString());
        act.findViewById(R.id.mall_switch).performClick();
        ((EditText) act.findViewById(R.id.invoice_header_name)).setText("某某公司");
        act.findViewById(R.id.buy_now).performClick();
        Intent[] pay = new Intent[1];
        waitFor(() -> (pay[0] = next(act)) != null);
        assertEquals(app.getString(R.string.action_mall_payment_confirm), pay[0].getAction());
        return pay[0];
    }
}
