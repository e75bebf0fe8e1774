/*
 * Drives the inpatient deposit screens under Robolectric against a back end seeded in setUp with
 * one stay (number 1001, balance 500.00) and one pay type. The main path picks the patient in the
 * chooser, shows her stay, takes a deposit with the WeChat row and sends an order to the back end.
 * A broadcast with action "3" then stands for the payment app's answer. Whether the app goes on to
 * the fail screen or the result screen depends only on whether the back end has marked the trade
 * paid, so each flow sends that broadcast twice, before and after markPaid. Other tests cover the
 * recharge form and its pay screen, and show that a hospital-change broadcast from another package
 * leaves the chosen hospital alone.
 */
package com.dallavan.hcn.pub.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.hcn.pub.activity.app.recharge.HospitalRechargeActivity;
import com.dallavan.hcn.pub.activity.app.recharge.RechargePayActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.InHosPayResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.NewInhospayFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.PayFeeHistoryActivity;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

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

/** The inpatient deposit from the home tile 住院预缴: the patient's stay, paying a deposit, its history. */
@RunWith(RobolectricTestRunner.class)
public class InpatientDepositTest {
    /**
     * A new server for each test. setUp starts it, and tearDown stops it.
     */
    private BackendServer server;
    /**
     * Used to grant permissions, send broadcasts and read started activities.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = PaymentSupport.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen opens, so screens that check this permission find it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PaymentSupport.visitedHospital();
        // The 500.00 is shown as ￥500.00 and is the balance that a 300 deposit raises to 800 in
        // the history test.
        AppPaymentBackend.stay(server, PaymentSupport.ORG, PaymentSupport.ID_NO, "张三", "1001", "2600.00", "500.00");
        // Pay type "3" is the one the WeChat rows use, and the orders carry it as payType.
        AppPaymentBackend.payType(server, PaymentSupport.ORG, "3", "1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theStayIsShownAndADepositReachesItsHistoryOnceThePatientPaid() throws Exception {
        NewInhospayFeeMainActivity main = (NewInhospayFeeMainActivity) PaymentSupport.tile("住院预缴");
        // the patient is picked in the chooser (her family as the back end keeps it)
        main.findViewById(R.id.tv_patient).performClick();
        ChoosePatientPersonActivity chooser = (ChoosePatientPersonActivity) PaymentSupport.open(PaymentSupport.nextStarted());
        RecyclerView members = chooser.findViewById(R.id.recyclerview);
        // Exactly one family member is expected. The RecyclerView needs a measure and layout pass
        // before getChildAt returns a row to click.
        PaymentSupport.waitFor(() -> members.getAdapter() != null && members.getAdapter().getItemCount() == 1);
        members.measure(0, 0);
        members.layout(0, 0, 1000, 2000);
        members.getChildAt(0).performClick();

        TextView number = main.findViewById(R.id.tv_hos_num);
        PaymentSupport.waitFor(() -> number.getText().toString().contains("1001"));
        // The shown amount is the seeded 500.00 balance.
        assertEquals("￥500.00", ((TextView) main.findViewById(R.id.tv_pay_fee)).getText().toString());
        PaymentSupport.waitFor(() -> main.findViewById(R.id.rl_weixin).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.rl_weixin).performClick();
        // Tapping the row checks its checkbox.
        assertEquals(true, ((CheckBox) main.findViewById(R.id.cb_weixin)).isChecked());
        ((EditText) main.findViewById(R.id.et_money)).setText("300");
        main.findViewById(R.id.btn_pay).performClick();
        // No payment app is installed under Robolectric. The screen shows this toast after the
        // order has been created, so the test waits for both.
        PaymentSupport.waitFor(() -> AppPaymentBackend.lastOrder(server) != null && "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = AppPaymentBackend.lastOrder(server);
        // The typed 300 is sent as totalFee, with the record id of the chosen stay.
        assertEquals("300", order.get("totalFee").getAsString());
        assertEquals("ZY1", order.get("odsInpatientRecordId").getAsString());

        // Clears started activities so nextStarted returns only what the broadcast starts.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));   // WeChat answers, but the trade is unpaid
        // The trade is still unpaid, so the answer leads to NewPMPayFailActivity.
        Intent failed = PaymentSupport.nextStarted();
        assertEquals(NewPMPayFailActivity.class.getName(), failed.getComponent().getClassName());

        // Once the trade is marked paid, the same broadcast leads to InHosPayResultActivity with
        // resultCode "1".
        AppPaymentBackend.markPaid(server, order.get("tradeNo").getAsString());
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));   // WeChat's answer after the user paid
        Intent result = PaymentSupport.nextStarted();
        assertEquals(InHosPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("resultCode"));

        PaymentSupport.open(result);
        main.findViewById(R.id.tv_pay_his).performClick();
        Intent history = PaymentSupport.nextStarted();
        PayFeeHistoryActivity his = (PayFeeHistoryActivity) PaymentSupport.open(history);
        // Polls the recorded requests until the history screen has asked for listPaymentHistory,
        // so its fields are filled before they are read.
        PaymentSupport.waitFor(() -> server.requests().stream().anyMatch(q -> "listPaymentHistory".equals(q.header("X-Service-Method"))));
        assertEquals("就诊人  张三", ((TextView) his.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("住院号码  Z1001", ((TextView) his.findViewById(R.id.tv_hos_num)).getText().toString());
        // the history the hospital keeps: the paid deposit, by WeChat, with its bill number to print
        JsonObject deposit = (JsonObject) server.list(AppPaymentBackend.DEPOSIT).get(0);
        assertEquals("微信", deposit.get("paymentChannel").getAsString());
        // compareTo treats 300 and 300.00 as equal, while BigDecimal.equals would also compare the
        // scale.
        assertEquals(0, new BigDecimal("300").compareTo(deposit.get("payAmount").getAsBigDecimal()));
        assertEquals("YJT1", deposit.get("payBillNo").getAsString());
        // the balance grew by the deposit
        JsonObject stay = (JsonObject) server.list(AppPaymentBackend.STAY).get(0);
        // 500 + 300 = 800, so the balance holds the seeded amount plus the deposit.
        assertEquals(0, new BigDecimal("800").compareTo(stay.get("totalBalance").getAsBigDecimal()));
    }

    @Test
    public void theRechargeFormOpensThePaymentOnlyForTheStayItNames() throws Exception {
        // Built directly rather than from a tile.
        HospitalRechargeActivity form = Robolectric.buildActivity(HospitalRechargeActivity.class).setup().get();
        HosVo hos = new HosVo();
        hos.orgId = PaymentSupport.ORG;
        hos.fullName = "示例医院";
        // Stands for the hospital picker's return: REQUEST_ORG with a HosVo under "hosVo".
        shadowOf(form).callOnActivityResult(HospitalRechargeActivity.REQUEST_ORG, Activity.RESULT_OK, new Intent().putExtra("hosVo", hos));
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_idcard)).setText(PaymentSupport.ID_NO);
        ((EditText) form.findViewById(R.id.et_hosptial)).setText("1002");   // not her stay
        // 1002 matches no seeded stay. A dialog shows, and assertNull checks that no screen was
        // started.
        form.findViewById(R.id.btn_submit).performClick();
        PaymentSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Dismissed so the second submit starts cleanly. With 1001 it starts RechargePayActivity
        // with a vo for the hospital.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) form.findViewById(R.id.et_hosptial)).setText("1001");
        form.findViewById(R.id.btn_submit).performClick();
        Intent pay = PaymentSupport.nextStarted();
        assertEquals(RechargePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(PaymentSupport.ORG, ((InPatientVo) pay.getSerializableExtra("vo")).orgId);
    }

    @Test
    public void theRechargeFormsDepositIsPaidOnlyOnceThePatientPaid() throws Exception {
        // what HospitalRechargeActivity hands on after the form is filled
        InPatientVo vo = new InPatientVo();
        vo.patientName = "张三";
        vo.idCard = PaymentSupport.ID_NO;
        vo.orgId = PaymentSupport.ORG;
        // The pay screen is built with the vo under "vo", as the form would hand it on.
        RechargePayActivity pay = Robolectric.buildActivity(RechargePayActivity.class,
                new Intent().putExtra("vo", vo)).setup().get();
        PaymentSupport.waitFor(() -> pay.findViewById(R.id.rl_weixin).getVisibility() == View.VISIBLE);
        // Submitting before an amount is typed only shows a toast.
        pay.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.et_recharge_money)).setText("200");
        pay.findViewById(R.id.rl_weixin).performClick();
        pay.findViewById(R.id.btn_submit).performClick();
        PaymentSupport.waitFor(() -> AppPaymentBackend.lastOrder(server) != null && "没有安装微信".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = AppPaymentBackend.lastOrder(server);
        assertEquals("200", order.get("totalFee").getAsString());
        // The typed 200 and pay type "3" reach the order.
        assertEquals("3", order.get("payType").getAsString());

        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));
        // An unpaid trade shows 交易失败 first. The test waits for that toast before it takes the
        // started PMPayFailActivity.
        PaymentSupport.waitFor(() -> "交易失败".equals(ShadowToast.getTextOfLatestToast()));  // not paid
        assertEquals(PMPayFailActivity.class.getName(), PaymentSupport.nextStarted().getComponent().getClassName());

        AppPaymentBackend.markPaid(server, order.get("tradeNo").getAsString());
        // After markPaid, the same broadcast leads to PMPaySuccessActivity with resultCode "1".
        app.sendBroadcast(new Intent("3").putExtra("errCode", 0));
        Intent success = PaymentSupport.nextStarted();
        assertEquals(PMPaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("1", success.getStringExtra("resultCode"));
    }

    /** On a phone below Android 13 another app's hospital-change broadcast leaves the deposit's hospital; the user's own pick changes it. */
    @Test
    public void onlyTheUsersOwnHospitalPickChangesTheDepositsHospital() throws Exception {
        NewInhospayFeeMainActivity main = (NewInhospayFeeMainActivity) PaymentSupport.tileBelowAndroid13("住院预缴");
        TextView hospital = main.findViewById(R.id.tv_hospital_name);
        // The hospital the other package's broadcast announces.
        PMSelectHospitalVo elsewhere = new PMSelectHospitalVo();
        elsewhere.orgId = "org-x";
        elsewhere.fullName = "别的医院";
        PackageInfo otherApp = new PackageInfo();
        otherApp.packageName = "com.example.other";
        // The package is installed so that createPackageContext succeeds and the broadcast comes
        // from that package's context.
        shadowOf(app.getPackageManager()).installPackage(otherApp);
        app.createPackageContext("com.example.other", 0)
                .sendBroadcast(new Intent("com.dallavan.mhealthp.visit.hos.his").putExtra("orgVo", elsewhere));
        // Runs the main looper so any receiver has already handled the broadcast. Without this, an
        // unchanged name could only mean the broadcast had not been delivered yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("示例医院", hospital.getText().toString());

        main.findViewById(R.id.rl_select_hospital).performClick();
        // The user's own pick through the picker, with a code. This one does change the shown
        // name.
        PaymentSupport.pickSecondHospital(server, "0103");
        PaymentSupport.waitFor(() -> "第二医院".equals(hospital.getText().toString()));
    }
}
