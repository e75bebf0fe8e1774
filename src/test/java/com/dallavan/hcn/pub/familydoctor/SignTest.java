/*
 * Walks the signing flow end to end and checks what the BackendServer keeps. The path runs through
 * the area's teams, a team's packages, a package's services and the sign screen, then to the kept
 * application and the doctor's acceptance. Further tests cover the 1+1+1 hospital chooser and the
 * older sign screen NewSignDetailActivity, started from the Intent that signDetail builds;
 * submitPayingOnline drives both sign screens the same way. setUp registers organisations, a
 * service, a package and a street before any screen opens, because the screens load them from the
 * server. Each screen is settled after it opens, so views are read only once its requests are
 * answered.
 */
package com.dallavan.hcn.pub.familydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import java.util.ArrayList;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AppFamilyDoctorBackend;
import standin.AppBackend;
import standin.BackendServer;

/**
 * From my doctor (the family-doctor page's own start), a member without a doctor gives an address
 * in China (the region asset), chooses a team of that area, opens its detail, signs with a package: the
 * signing is kept unpaid and waits for the doctor; once the doctor accepts, my doctor shows the team.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        FamilyDoctorData.seed(server);
        // The two centres lie in different district codes; the street registered below belongs to
        // 330106, the first centre's district.
        AppFamilyDoctorBackend.org(server, "org-1", "城东社区卫生服务中心", "330106");
        AppFamilyDoctorBackend.org(server, "org-9", "盐城亭湖社区卫生服务中心", "320902");
        // Service 101 is registered under package 11 (基础服务包), whose detail later lists it as 健康体检
        // and 健康体检，每年1次.
        AppFamilyDoctorBackend.service(server, 101, 11, "健康体检", 1);
        // Package 13 is a second package of team t-1, so the team page lists two packages.
        AppFamilyDoctorBackend.pack(server, 13, "老年人健康包", 80, "t-1");
        // Street 330106001 sits under district 330106; the address step stores this street code,
        // as the assertion on familyDoctor:address shows.
        AppBackend.dictionary(server, "hcn.base.dictionary.region", "330106001", "北山街道", "330106");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMemberChoosesATeamOfTheirAreaAndSignsWithAPackage() throws Exception {
        // teamsOfTheArea passes through the address step and returns the team list. The first kept
        // address must therefore hold the street code registered in setUp.
        Activity teams = FamilyDoctorSupport.teamsOfTheArea(server);
        assertEquals("330106001", ((JsonObject) server.list("familyDoctor:address").get(0)).get("street").getAsString());
        RecyclerView list = teams.findViewById(R.id.recyclerview);
        FamilyDoctorSupport.layout(teams.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getItemCount() - 1);                 // the area's two teams (and the load-more row)
        assertTrue(FamilyDoctorSupport.texts(list).contains("社区一队"));
        // ll_detail opens the team's detail screen rather than only selecting the row.
        list.getChildAt(0).findViewById(R.id.ll_detail).performClick();

        Activity team = FamilyDoctorSupport.next(com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity.class);
        FamilyDoctorSupport.settle(server);
        // phone lays the screen out before its packages are counted and read, so getChildCount
        // sees both rows.
        FamilyDoctorSupport.phone(team);
        RecyclerView packs = team.findViewById(R.id.recyclerView_service);
        assertEquals(2, packs.getChildCount());                                // both of the team's packages show
        assertEquals(java.util.Arrays.asList("基础服务包", "¥ 120"), FamilyDoctorSupport.texts(packs.getChildAt(0)).subList(0, 2));
        assertTrue(FamilyDoctorSupport.texts(packs).contains("老年人健康包"));
        packs.getChildAt(0).findViewById(R.id.mainView).performClick();       // the package's detail: its services
        Activity pack = FamilyDoctorSupport.next(com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity.class);
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(pack);
        assertTrue(FamilyDoctorSupport.texts(pack).containsAll(java.util.Arrays.asList("基础服务包", "健康体检", "健康体检，每年1次")));
        // The package is ticked back on the team page, whose packs list is still held. 去签约 then
        // acts on this choice.
        packs.getChildAt(0).findViewById(R.id.iv_check).performClick();
        TextView go = team.findViewById(R.id.tv_confirm_sign);
        assertEquals("去签约", go.getText().toString());
        go.performClick();

        Activity sign = FamilyDoctorSupport.next(com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignDetailActivity.class);
        FamilyDoctorSupport.settle(server);
        // The expected age is the running year minus 1990, so the check holds in any year but
        // ignores whether the birthday has passed.
        int age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990;
        assertEquals(age + "岁", ((TextView) sign.findViewById(R.id.tv_age)).getText().toString());
        FamilyDoctorSupport.phone(sign);                                       // the agreement scrolls, 确认签约 stays in view
        // A nonzero height shows that the agreement row was laid out, and onScreen confirms that
        // the submit button is inside the visible area.
        assertTrue(sign.findViewById(R.id.ll_agreement).getHeight() > 0);
        assertTrue(FamilyDoctorSupport.onScreen(sign.findViewById(R.id.tv_submit_sign)));
        // The agreement must be ticked before submitting. waitFor then holds until the sign
        // request reaches the server.
        sign.findViewById(R.id.ll_agreement).performClick();
        sign.findViewById(R.id.tv_submit_sign).performClick();
        FamilyDoctorSupport.waitFor(() -> !server.list("familyDoctor:sign").isEmpty());
        FamilyDoctorSupport.settle(server);
        JsonObject kept = (JsonObject) server.list("familyDoctor:sign").get(0);
        assertEquals(FamilyDoctorSupport.SELF_MPI, kept.get("mpiId").getAsString());
        assertEquals("t-1", kept.get("teamId").getAsString());
        assertEquals("11", kept.get("status").getAsString());                   // waiting for the doctor
        // The application waiting for the doctor is kept unpaid.
        assertEquals(false, kept.get("paid").getAsBoolean());
        Intent result = shadowOf(app).getNextStartedActivity();
        // Only the name's ending is matched, so any result screen class ending in
        // SignResultActivity passes.
        assertTrue(result.getComponent().getClassName().endsWith("SignResultActivity"));

        // confirmByDoctor accepts the kept application by its applyId. A fresh my-doctor screen
        // then loads the new state and shows the team.
        AppFamilyDoctorBackend.confirmByDoctor(server, kept.get("applyId").getAsInt());
        MyDoctorNewActivity again = FamilyDoctorSupport.myDoctor(server);
        assertTrue(FamilyDoctorSupport.texts(again).contains("社区一队"));
    }

    /** 1+1+1 after signing: the district hospital's chooser lists the centre's district hospitals; the one tapped goes back. */
    @Test
    public void theOnePlusOnePlusOneChooserPicksADistrictHospital() throws Exception {
        // org-21 and org-31 are both next-step organisations of org-1, with level arguments 2 and
        // 3. Only org-21 is expected in the district list.
        AppFamilyDoctorBackend.nextStepOrg(server, "org-1", "org-21", "西湖区人民医院", "2", "21", "西湖区文三路1号");
        AppFamilyDoctorBackend.nextStepOrg(server, "org-1", "org-31", "杭州市第一人民医院", "3", "32", "上城区浣纱路261号");
        // Key2 and Key3 name the signing's centre, org-1, whose next-step hospitals are listed,
        // and Key4 carries the doctor's name.
        Intent after = new Intent(app, com.dallavan.hcn.pub.aaa.activity.OnePPPChooseHospitalActivity.class)
                .putExtra("Key1", 1L).putExtra("Key2", "城东社区卫生服务中心").putExtra("Key3", "org-1").putExtra("Key4", "张伟");
        Activity choose = Robolectric.buildActivity(com.dallavan.hcn.pub.aaa.activity.OnePPPChooseHospitalActivity.class, after).setup().get();
        choose.findViewById(R.id.district_hos).performClick();
        com.dallavan.hcn.pub.aaa.activity.OnePPPHospitalListActivity hospitals =
                FamilyDoctorSupport.next(com.dallavan.hcn.pub.aaa.activity.OnePPPHospitalListActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // the list loads after a delay
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(hospitals);
        // recycler finds the RecyclerView inside the decor view, because the test does not look it
        // up by id.
        RecyclerView rows = FamilyDoctorSupport.recycler(hospitals.getWindow().getDecorView());
        assertEquals(java.util.Arrays.asList("西湖区人民医院", "二级甲等", "西湖区文三路1号"), FamilyDoctorSupport.texts(rows));  // the city one is not
        rows.getChildAt(0).performClick();
        // The tap finishes the list with RESULT_OK and puts the picked OrganizationBean under
        // Key1.
        assertTrue(hospitals.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hospitals).getResultCode());
        Intent picked = shadowOf(hospitals).getResultIntent();
        assertEquals("org-21", ((com.dallavan.hcn.pub.model.OrganizationBean) picked.getSerializableExtra("Key1")).orgId);
        // Robolectric does not deliver activity results by itself, so the chooser's pending
        // request is answered by hand with the list's result Intent. The chooser then shows the
        // picked name on district_hos.
        shadowOf(choose).receiveResult(shadowOf(choose).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals("西湖区人民医院", ((TextView) choose.findViewById(R.id.district_hos)).getText().toString());
    }

    /** As my doctor's renewal starts the older sign screen: the team, and the member with the chosen package. */
    private Intent signDetail() {
        TeamsBean team = new TeamsBean();
        team.setTeamId("t-1");
        team.setTeamName("社区一队");
        team.setTeamLeaderId("doc-1");
        team.setTeamLeaderName("张伟");
        team.setLeaderOrgId("org-1");
        team.setLeaderOrgName("城东社区卫生服务中心");
        FamilymenberVo father = new FamilymenberVo();
        father.setMpiId(FamilyDoctorData.FATHER_MPI);
        father.setPersonName(FamilyDoctorData.FATHER);
        father.setPhoneNo("13900139000");
        father.province = "330000";            // the address chosen before (NewMyInfoAddarssActivity)
        father.city = "330100";
        father.district = "330106";
        father.street = "330106001";
        father.address = "城东路1号";
        ServicePackageBean pack = new ServicePackageBean();
        // Package 11 at 120 is the only chosen package, so the payment screen counts 1 and bills
        // 120.
        pack.spPackId = 11;
        pack.spPackName = "基础服务包";
        pack.price = 120;
        ArrayList<ServicePackageBean> packs = new ArrayList<>();
        packs.add(pack);
        SignApplyVo apply = new SignApplyVo();
        apply.setFamilymenberVo(father);
        apply.setPcnApplyPack(packs);
        // The sign screen reads the team under item and the application under signVo.
        return new Intent(app, com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignDetailActivity.class).putExtra("item", team).putExtra("signVo", apply);
    }


    @Test
    public void onlinePaymentOpensThePaymentWithItsPackagesFeeAndTimeLimit() throws Exception {
        JsonObject pay = new JsonObject();          // signing is paid online, within half an hour
        // The sign screen reads KTZF, ZFFS and ZFSJXZ from the setting saved under
        // familyDoctor:param:QYZF.
        pay.addProperty("KTZF", "1");
        pay.addProperty("ZFFS", "1,2");
        pay.addProperty("ZFSJXZ", "1");
        server.save("familyDoctor:param:QYZF", pay);
        standin.AppPaymentBackend.register(server);                  // the payment orders
        // The father's address uses street 330106001, so the region entry must exist before the
        // screen opens.
        AppBackend.dictionary(server, "hcn.base.dictionary.region", "330106001", "北山街道", "330106");
        com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignDetailActivity screen = Robolectric.buildActivity(
                com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignDetailActivity.class, signDetail()).setup().get();
        FamilyDoctorSupport.settle(server);
        // Online payment is picked and the signing submitted; the screen finishes once the request
        // is sent, and the payment screen follows.
        submitPayingOnline(screen);

        com.dallavan.hcn.pub.aaa.activity.SignPayActivity payment = FamilyDoctorSupport.next(com.dallavan.hcn.pub.aaa.activity.SignPayActivity.class);
        assertEquals("1个", ((TextView) payment.findViewById(R.id.tv_serviceCount)).getText().toString());   // the packages confirmSign answers
        com.dallavan.hcn.pub.model.SignResultBean bill = (com.dallavan.hcn.pub.model.SignResultBean) payment.getIntent().getSerializableExtra("vo");
        assertEquals(120.0, bill.totalFee, 0.001);
        // remainTime counts seconds: half an hour is 1800, and the lower bound of 1790 allows up
        // to ten seconds between the order and this check.
        assertTrue(bill.remainTime > 1790 && bill.remainTime <= 1800);     // half an hour, counting down
        FamilyDoctorSupport.settle(server);
        payment.findViewById(R.id.rl_alipay).performClick();
        payment.findViewById(R.id.btn_pay).performClick();
        FamilyDoctorSupport.settle(server);
        assertEquals("org-1", standin.AppPaymentBackend.lastOrder(server).get("orgId").getAsString());  // the order goes to the signing's centre
        // Paying creates an order at the centre but does not mark the signing paid.
        assertEquals(false, ((JsonObject) server.list("familyDoctor:sign").get(0)).get("paid").getAsBoolean());
    }

    /** The pay setting answers its pay methods but no on/off flag (KTZF): the sign screen opens and offers the pay type. */
    @Test
    public void aPaySettingWithoutItsOnOffFlagStillOpensTheSignScreen() throws Exception {
        JsonObject pay = new JsonObject();          // pay methods given, KTZF left out
        pay.addProperty("ZFFS", "1,2");
        server.save("familyDoctor:param:QYZF", pay);
        Activity screen = Robolectric.buildActivity(
                com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignDetailActivity.class, signDetail()).setup().get();
        FamilyDoctorSupport.settle(server);
        // A visible rl_payType shows that the screen opens and offers the pay type even without
        // KTZF.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.rl_payType).getVisibility());
    }

    /** A signing still waiting for the doctor changed from the team page (its 去签约 with flag): an add-on taken twice is paid twice. */
    @Test
    public void changingASigningPaysEachTimeOfAnAddOn() throws Exception {
        JsonObject pay = new JsonObject();
        pay.addProperty("KTZF", "1");
        pay.addProperty("ZFFS", "1,2");
        pay.addProperty("ZFSJXZ", "1");
        server.save("familyDoctor:param:QYZF", pay);
        // A waiting signing for the father with applyId 1; setApplyId(1) below ties the change to
        // this record.
        JsonObject waiting = new JsonObject();
        waiting.addProperty("applyId", 1);
        waiting.addProperty("mpiId", FamilyDoctorData.FATHER_MPI);
        waiting.addProperty("teamId", "t-1");
        waiting.addProperty("status", "11");
        server.save("familyDoctor:sign", waiting);
        Intent old = signDetail();
        SignApplyVo apply = (SignApplyVo) old.getSerializableExtra("signVo");
        apply.getFamilymenberVo().setApplyId(1);
        // The fee is built from discountPrice: 120 for the base package plus 30 for each of the
        // add-on's 2 times.
        apply.getPcnApplyPack().get(0).discountPrice = 120;
        ServicePackageBean addOn = new ServicePackageBean();
        addOn.spServiceId = 101;
        addOn.spServiceName = "健康体检";
        addOn.price = 30;
        addOn.discountPrice = 30;
        addOn.times = 2;
        ArrayList<ServicePackageBean> addOns = new ArrayList<>();
        addOns.add(addOn);
        apply.setSpecialServiceListPack(addOns);
        // flag true opens the sign screen as a change of an existing signing. cost and discount
        // are both 180.0, matching 120 + 2 × 30.
        Intent change = new Intent(app, com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignDetailActivity.class)
                .putExtra("item", old.getSerializableExtra("item")).putExtra("signVo", apply).putExtra("flag", true)
                .putExtra("cost", 180.0).putExtra("discount", 180.0);
        Activity screen = Robolectric.buildActivity(
                com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignDetailActivity.class, change).setup().get();
        FamilyDoctorSupport.settle(server);
        submitPayingOnline(screen);

        // The change pays through NewSignPayActivity, which is built from the started Intent here
        // instead of being reached with next.
        Intent payment = shadowOf(app).getNextStartedActivity();
        assertTrue(payment.getComponent().getClassName().endsWith("NewSignPayActivity"));
        Activity payScreen = Robolectric.buildActivity(
                com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewSignPayActivity.class, payment).setup().get();
        FamilyDoctorSupport.settle(server);
        assertEquals("￥180.0", ((android.widget.TextView) payScreen.findViewById(R.id.tv_serviceTotaoFee)).getText().toString());   // 120 + 2 x 30
    }

    /** On a sign screen: 在线支付 picked, the agreement ticked and 提交 tapped, until the screen closes. */
    private void submitPayingOnline(Activity screen) throws Exception {
        // The pay type is chosen by sending the broadcast the screen listens for, with a
        // ChoiceItem whose code 2 is labelled 在线支付.
        screen.sendBroadcast(new Intent("com.dallavan.mhealthp.app.signpay.type").putExtra("result", new com.app.tanklib.model.ChoiceItem("2", "在线支付")));
        FamilyDoctorSupport.settle(server);
        // Submitting does not go ahead until the agreement is ticked, so this click must come
        // before tv_submit_sign.
        screen.findViewById(R.id.ll_agreement).performClick();
        screen.findViewById(R.id.tv_submit_sign).performClick();
        FamilyDoctorSupport.waitFor(screen::isFinishing);
    }
}
