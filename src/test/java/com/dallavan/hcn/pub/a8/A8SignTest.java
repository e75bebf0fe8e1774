package com.dallavan.hcn.pub.a8;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.app.tanklib.model.ChoiceItem;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.SignPayActivity;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignResultActivity;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.AppBackend;
import standin.BackendServer;

/** Job 3: signing a family member with a team's service package: confirm, the signing kept, the result. */
@RunWith(RobolectricTestRunner.class)
public class A8SignTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = A8Support.start();
        A8Support.logIn(server);
        A8Data.seed(server);
        AppBackend.dictionary(server, "hcn.base.dictionary.region", "330106001", "北山街道", "330106");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** As the team screen starts it: the team, and the member with the chosen package. */
    private Intent signDetail() {
        TeamsBean team = new TeamsBean();
        team.setTeamId("t-1");
        team.setTeamName("社区一队");
        team.setTeamLeaderId("doc-1");
        team.setTeamLeaderName("张伟");
        team.setLeaderOrgId("org-1");
        team.setLeaderOrgName("城东社区卫生服务中心");
        FamilymenberVo father = new FamilymenberVo();
        father.setMpiId(A8Data.FATHER_MPI);
        father.setPersonName(A8Data.FATHER);
        father.setPhoneNo("13900139000");
        father.province = "330000";            // the address chosen before (NewMyInfoAddarssActivity)
        father.city = "330100";
        father.district = "330106";
        father.street = "330106001";
        father.address = "城东路1号";
        ServicePackageBean pack = new ServicePackageBean();
        pack.spPackId = 11;
        pack.spPackName = "基础服务包";
        pack.price = 120;
        ArrayList<ServicePackageBean> packs = new ArrayList<>();
        packs.add(pack);
        SignApplyVo apply = new SignApplyVo();
        apply.setFamilymenberVo(father);
        apply.setPcnApplyPack(packs);
        return new Intent(app, NewSignDetailActivity.class).putExtra("item", team).putExtra("signVo", apply);
    }

    @Test
    public void confirmingKeepsTheSigningWaitingForTheDoctor() throws Exception {
        NewSignDetailActivity screen = Robolectric.buildActivity(NewSignDetailActivity.class, signDetail()).setup().get();
        A8Support.settle(server);
        assertEquals("居住地址  浙江省杭州市西湖区北山街道城东路1号",
                ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
        screen.findViewById(R.id.tv_submit_sign).performClick();
        assertEquals("请先阅读协议", ShadowToast.getTextOfLatestToast());      // the agreement first
        screen.findViewById(R.id.ll_agreement).performClick();
        screen.findViewById(R.id.tv_submit_sign).performClick();
        A8Support.waitFor(screen::isFinishing);

        assertEquals(1, server.list("a8:sign").size());
        JsonObject sign = (JsonObject) server.list("a8:sign").get(0);
        assertEquals(A8Data.FATHER_MPI, sign.get("mpiId").getAsString());
        assertEquals("t-1", sign.get("teamId").getAsString());
        assertEquals("doc-1", sign.get("doctorId").getAsString());
        assertEquals("11", sign.get("status").getAsString());
        assertEquals(120.0, sign.get("totalFee").getAsDouble(), 0.001);
        assertEquals(false, sign.get("paid").getAsBoolean());
        JsonObject sent = AppBackend.args(server.requests().get(server.requests().size() - 1)).get(0).getAsJsonObject();
        assertEquals("330106001", sent.get("street").getAsString());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSignResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    public void aMemberWithASigningCannotSignAgain() throws Exception {
        A8Data.signed(server, A8Data.FATHER_MPI, "13");
        NewSignDetailActivity screen = Robolectric.buildActivity(NewSignDetailActivity.class, signDetail()).setup().get();
        A8Support.settle(server);
        screen.findViewById(R.id.ll_agreement).performClick();
        screen.findViewById(R.id.tv_submit_sign).performClick();
        A8Support.waitFor(() -> "该居民已有签约".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.list("a8:sign").size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onlinePaymentOpensThePaymentWithTheFeeAndItsTimeLimit() throws Exception {
        JsonObject pay = new JsonObject();          // signing is paid online, within half an hour
        pay.addProperty("KTZF", "1");
        pay.addProperty("ZFFS", "1,2");
        pay.addProperty("ZFSJXZ", "1");
        server.save("a8:param:QYZF", pay);
        NewSignDetailActivity screen = Robolectric.buildActivity(NewSignDetailActivity.class, signDetail()).setup().get();
        A8Support.settle(server);
        // the pay-type list (DicActivity) answers with its choice
        screen.sendBroadcast(new Intent("com.dallavan.mhealthp.app.signpay.type").putExtra("result", new ChoiceItem("2", "在线支付")));
        A8Support.settle(server);
        screen.findViewById(R.id.ll_agreement).performClick();
        screen.findViewById(R.id.tv_submit_sign).performClick();
        A8Support.waitFor(screen::isFinishing);

        Intent payment = shadowOf(app).getNextStartedActivity();
        assertEquals(SignPayActivity.class.getName(), payment.getComponent().getClassName());
        SignResultBean bill = (SignResultBean) payment.getSerializableExtra("vo");
        assertEquals(120.0, bill.totalFee, 0.001);
        assertEquals(Long.valueOf(1800), bill.remainTime);
        JsonObject sign = (JsonObject) server.list("a8:sign").get(0);
        assertEquals("2", sign.get("payType").getAsString());
        assertEquals(false, sign.get("paid").getAsBoolean());
    }
}
