/*
 * Checks the rules that the payment screens enforce, each test building a single screen directly
 * from its own seeded server data. It covers which pay type is preselected and which code each
 * choice yields, refusing payment when no pay type exists, capping and validating deposit amounts,
 * turning an excess deposit into a refund amount, and summing only payable bills. payIntent
 * supplies the extras that NewPMPayActivity reads, so the pay screen can open without going
 * through the pending list. Every blocked action is checked by its toast and by the server's order
 * or deposit list staying empty.
 */
package com.dallavan.hcn.pub.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.fragement.WaitPayFragMent;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.NewInhospayFeeMainActivity;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppPaymentBackend;
import standin.BackendServer;

/** The rules the payment jobs rest on: pay-type codes, amounts, the unpaid, failed and refund paths. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = PaymentSupport.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PaymentSupport.visitedHospital();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the three extras that NewPMPayActivity reads: the PrecalMainVo under "Key1", with the
     * same amount as pay and total and budget number YJS1; the hospital under "hos"; and the
     * patient under "mFamilyVo".
     */
    private static Intent payIntent(String orgId, double amount) {
        PrecalMainVo pre = new PrecalMainVo();
        pre.setPayAmount(amount);
        pre.setTotalFee(amount);
        pre.setPaymentBudgetNumber("YJS1");
        PMSelectHospitalVo hos = new PMSelectHospitalVo();
        hos.orgId = orgId;
        FamilyVo family = new FamilyVo();
        family.personName = "张三";
        family.mpiId = PaymentSupport.MPI;
        return new Intent().putExtra("Key1", pre).putExtra("hos", hos).putExtra("mFamilyVo", family);
    }

    @Test
    public void payTypeCodesFollowTheHospitalsTypesAndTheUsersChoice() throws Exception {
        // no default offered: the first type is preselected; the user's choice changes it
        AppPaymentBackend.payType(server, PaymentSupport.ORG, "2", "0");
        AppPaymentBackend.payType(server, PaymentSupport.ORG, "3", "0");
        NewPMPayActivity pay = Robolectric.buildActivity(NewPMPayActivity.class, payIntent(PaymentSupport.ORG, 20)).setup().get();
        PaymentSupport.waitFor(((RadioButton) pay.findViewById(R.id.rbAlipay))::isChecked);
        assertEquals("2", pay.getCurPayType());
        ((RadioButton) pay.findViewById(R.id.rbWxpay)).performClick();
        assertEquals("3", pay.getCurPayType());
    }

    @Test
    public void aHospitalWithoutPaymentCannotBePaidAndAFailedResultSaysSo() throws Exception {
        // No pay types are seeded for this hospital, so the screen shows 暂未开通支付功能 and has no type
        // to preselect.
        NewPMPayActivity pay = Robolectric.buildActivity(NewPMPayActivity.class, payIntent(PaymentSupport.ORG, 20)).setup().get();
        PaymentSupport.waitFor(() -> "暂未开通支付功能".equals(ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        // The missing-type check stops the request before it is sent, so the server holds no
        // order.
        assertEquals(0, server.list(AppPaymentBackend.ORDER).size());

        // Started directly with resultCode "0", the result screen shows the failure title without
        // querying any trade.
        NewPMPayResultActivity failed = Robolectric.buildActivity(NewPMPayResultActivity.class,
                new Intent().putExtra("resultCode", "0")).setup().get();
        assertEquals("支付失败", ((TextView) failed.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void depositAmountsAreCappedAndNeedAnAmountAndAPayType() throws Exception {
        AppPaymentBackend.stay(server, PaymentSupport.ORG, PaymentSupport.ID_NO, "张三", "1001", "2600.00", "500.00");
        AppPaymentBackend.payType(server, PaymentSupport.ORG, "2", "1");
        NewInhospayFeeMainActivity main = Robolectric.buildActivity(NewInhospayFeeMainActivity.class).setup().get();
        // ¥4000 is the preset amount shown before any patient is chosen.
        assertEquals("¥4000", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());   // preset
        PatientVo patient = new PatientVo();
        patient.setPersonName("张三");
        patient.setMpiId(PaymentSupport.MPI);
        CertificateVo certificate = new CertificateVo();
        certificate.certificateNo = PaymentSupport.ID_NO;
        certificate.certificateType = "01";
        patient.setCertificate(certificate);
        // The patient is chosen by posting a PatientEvent on the default EventBus, which the
        // screen receives and uses to look up the stay; the test waits for stay number 1001.
        EventBus.getDefault().post(new PatientEvent(patient, new CardsInfoVo()));
        PaymentSupport.waitFor(() -> ((TextView) main.findViewById(R.id.tv_hos_num)).getText().toString().contains("1001"));

        EditText money = main.findViewById(R.id.et_money);
        // 30000 is above the limit, so the field rewrites itself to 20000 and the shown amount
        // follows it.
        money.setText("30000");
        assertEquals("20000", money.getText().toString());
        assertEquals("¥20000", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
        // The cap applies before any pay type is chosen; paying then fails on the missing type
        // first, and with a type chosen, it fails on the empty amount.
        main.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rl_alipay).performClick();
        money.setText("");
        main.findViewById(R.id.btn_pay).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // Neither blocked attempt reaches the server, so no deposit is recorded.
        assertEquals(0, server.list(AppPaymentBackend.DEPOSIT).size());
    }

    @Test
    public void aDepositAboveTheCostsIsARefundNotAPayment() throws Exception {
        // The deposit of 1000.00 exceeds the costs of 851.00, leaving 1000.00 - 851.00 = 149.00 to
        // refund.
        AppPaymentBackend.stay(server, PaymentSupport.ORG, PaymentSupport.ID_NO, "张三", "1001", "851.00", "1000.00");
        AppPaymentBackend.dayCost(server, "1001", "2026-12-01", "床位费", "普通床位", "10", "80");
        AppPaymentBackend.dayCost(server, "1001", "2026-12-02", "西药费", "头孢克肟", "2", "25.5");
        Intent intent = new Intent().putExtra("orgId", PaymentSupport.ORG).putExtra("orgName", "示例医院").putExtra("isMsg", true);
        NewOutHosSettlementActivity main = Robolectric.buildActivity(NewOutHosSettlementActivity.class, intent).setup().get();
        TextView amount = main.findViewById(R.id.tv_dtje_fee);
        PaymentSupport.waitFor(() -> amount.getText().length() > 0);
        assertEquals("待退金额", ((TextView) main.findViewById(R.id.tv4)).getText().toString());
        assertEquals("¥149.00", amount.getText().toString());
        // With money owed back to the patient, the bottom pay bar is hidden, so there is nothing
        // to pay.
        assertEquals(View.GONE, main.findViewById(R.id.ll_butom).getVisibility());
    }

    @Test
    public void onlyPayableBillsCountTowardsTheSelectedSum() throws Exception {
        AppPaymentBackend.fee(server, PaymentSupport.ORG, PaymentSupport.MPI, "P1", "F1", "1", "西药费", "12.50");
        AppPaymentBackend.fee(server, PaymentSupport.ORG, PaymentSupport.MPI, "P1", "F2", "4", "检查费", "7.25");
        AppPaymentBackend.fee(server, PaymentSupport.ORG, PaymentSupport.MPI, "P1", "F3", "4", "检查费", "20.00")
                .addProperty("whetherpay", false);   // the hospital does not let this one be paid here
        PmPayMainActivity main = Robolectric.buildActivity(PmPayMainActivity.class).setup().get();
        View wait = PaymentSupport.fragment(main, WaitPayFragMent.class).getView();
        RecyclerView list = wait.findViewById(R.id.recyclerView);
        PaymentSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        wait.findViewById(R.id.cbAll).performClick();
        TextView sum = wait.findViewById(R.id.tv_money);
        // Select-all counts only the payable bills: 12.50 + 7.25 = 19.75; the 20.00 of F3 is left
        // out.
        assertEquals("￥19.75", sum.getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.getChildAt(2).findViewById(R.id.mainView).performClick();   // the unpayable bill cannot be ticked
        assertEquals("￥19.75", sum.getText().toString());
        list.getChildAt(0).findViewById(R.id.mainView).performClick();   // untick the first
        // Unticking F1 leaves only F2, 19.75 - 12.50 = 7.25.
        assertEquals("￥7.25", sum.getText().toString());
    }
}
