package com.dallavan.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dallavan.paylib.PayConfig;
import com.dallavan.paylib.UserType;
import com.dallavan.paylib.callback.IBusResultCallback;
import com.dallavan.paylib.callback.IPayResultCallBack;
import com.dallavan.paylib.http.RetrofitClient;
import com.dallavan.paylib.inter.AggregatePay;
import com.dallavan.paylib.model.pay.BLFYBodyVo;
import com.google.gson.JsonObject;
import com.quadedex.payment.hpaysdk.HPayAPIFactory;
import com.quadedex.payment.hpaysdk.HPayApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import standin.ModulesBackend;

public class ModulesAggregatePayTest extends ModulesTestBase {
    private final List<String> results = new ArrayList<>();

    @Before
    public void initPay() throws Exception {
        clearStatic(RetrofitClient.class, "mServiceApi");
        // what BlfyHomeActivity.initPayConfig does
        PayConfig.setToken("token-1");
        PayConfig.setSn("sn-1");
        PayConfig.setUserType(UserType.JKCS);
        PayConfig.setBaseUrl(baseUrl());
        PayConfig.init(app);
    }

    private void pay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BLFYBodyVo body = new BLFYBodyVo();
        body.caseHistoryId = "A1";
        new AggregatePay.Builder(activity).setHospitalCode("H001").setName("张三").setMobile("13800000000")
                .setPayType("1").setPayBody(body).build()
                .doPay(36.5, new IPayResultCallBack() {
                    @Override
                    public void onPaySucceed() {
                        results.add("paid");
                    }

                    @Override
                    public void onPayFailed(String errStr) {
                        results.add("pay failed: " + errStr);
                    }
                }, new IBusResultCallback() {
                    @Override
                    public void onBusSucceed() {
                        results.add("business done");
                    }

                    @Override
                    public void onBusFailed(String errStr, String orderNo) {
                        results.add("business failed: " + errStr);
                    }
                });
    }

    private boolean notified() {
        for (BackendServer.Request r : server.requests()) {
            if (r.path.endsWith("payProcessTrade")) return true;
        }
        return false;
    }

    @Test
    public void orderSignedThenUnpaidByDefault() throws Exception {
        pay();
        waitUntil(() -> !results.isEmpty());
        assertEquals("[pay failed: 未支付]", results.toString());
        JsonObject trade = (JsonObject) server.list(ModulesBackend.TRADES).get(0);
        assertEquals("36.5", trade.get("amt").getAsString());
        assertEquals("10", trade.getAsJsonObject("body").get("busType").getAsString());
        assertEquals("token-1", server.requests().get(0).header("X-Access-Token"));
        assertFalse(trade.get("paid").getAsBoolean());
        assertFalse(notified());
    }

    @Test
    public void paidAtTheCashierIsDoneOnlyOnceThePaymentReachesTheTrade() throws Exception {
        ModulesBackend.userPaysAtCashier(server);
        pay();
        waitUntil(() -> results.size() == 2);
        assertEquals("[paid, business failed: 订单未支付]", results.toString());   // the hospital has no payment yet
        assertTrue(notified());
    }

    @Test
    public void hpaySendsSignedRequestXmlAndAnswersUnpaid() throws Exception {
        HPayApi api = HPayAPIFactory.createHPayApi("M001", server.url() + "/hpay/gateway");
        api.doPay(app, "sign-x", "T-1", (code, msg) -> results.add(code + " " + msg));
        waitUntil(() -> !results.isEmpty());
        assertEquals("[1002 未支付]", results.toString());
        String xml = server.requests().get(0).body;
        assertTrue(xml, xml.contains("<Xml><MerchantNo>M001</MerchantNo><FuncId>doPay</FuncId><Timestamp>"));
        assertTrue(xml, xml.contains("<Signature>sign-x</Signature><PlatType>2</PlatType><BundleId>" + app.getPackageName()
                + "</BundleId><Data>T-1</Data></Xml>"));
    }
}
