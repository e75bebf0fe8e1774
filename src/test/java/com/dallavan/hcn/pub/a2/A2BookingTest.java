package com.dallavan.hcn.pub.a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointPayActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.NewAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AppA23Backend;
import standin.AppA59Backend;
import standin.AppBackend;
import standin.BackendServer;

/**
 * Jobs 1 and 5: book a doctor's slot at a hospital (NewAppointConfirmActivity, as the doctor page opens it),
 * the patient and card chosen on ChoosePatientPersonActivity; paid at the hospital it ends on the success
 * screen, paid online it goes to the pay screen and stays unpaid. Rules: a slot with no number left, a
 * patient without a card.
 */
@RunWith(RobolectricTestRunner.class)
public class A2BookingTest {
    private static final String ID_NO = "330106198802023456";
    private BackendServer server;
    private JsonObject hospital;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppBackend.register(server);
        AppA23Backend.register(server);
        AppA59Backend.register(server);
        RuntimeEnvironment.getApplication();
        A2Support.signedIn(server);
        hospital = AppA23Backend.hospital(server, "org-b", "市第二医院");
        hospital.addProperty("payType", "2");
        JsonObject screening = new JsonObject();
        server.save("property", screening);
        screening.addProperty("orgId", "org-b");
        screening.addProperty("serviceCode", "0101");
        screening.addProperty("propertyCode", "010103");
        screening.addProperty("propertyData", "0");   // no questionnaire before booking
        JsonObject slot = AppA23Backend.row(server, "slot");
        slot.addProperty("workId", "W1");
        slot.addProperty("leftNumber", 1);
        JsonObject record = new JsonObject();
        server.save("cardManage", record);             // the patient's records at hospitals (AppA59Backend)
        record.addProperty("orgId", "org-b");
        record.addProperty("identityNo", ID_NO);
        record.addProperty("phone", "13800138000");

        server.save("family", member("mpi-son", "王小明", ID_NO, "1", "MC001"));
        server.save("family", member("mpi-mum", "李华", "330106196001013333", null, null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JsonObject member(String mpiId, String name, String idNo, String cardType, String cardNo) {
        JsonObject m = new JsonObject();
        m.addProperty("mpiId", mpiId);
        m.addProperty("personName", name);
        m.addProperty("sex", "1");
        JsonObject cert = new JsonObject();
        cert.addProperty("certificateType", "01");
        cert.addProperty("certificateNo", idNo);
        m.add("certificate", cert);
        JsonArray cards = new JsonArray();
        if (cardNo != null) {
            JsonObject card = new JsonObject();
            card.addProperty("cardType", cardType);
            card.addProperty("cardNo", cardNo);
            card.addProperty("source", "org-b");
            cards.add(card);
        }
        m.add("cards", cards);
        return m;
    }

    /** The confirm screen with the extras the doctor page puts for its 08:00 slot. */
    private NewAppointConfirmActivity confirmScreen() {
        DeptModelVo dept = new DeptModelVo();
        dept.orgId = "org-b";
        dept.regDeptId = "d-1";
        dept.regDeptName = "内科";
        dept.orgFullName = "市第二医院";
        dept.name = "张医生";
        Schedule schedule = new Schedule();
        schedule.workDate = "2099-01-10 00:00:00";
        schedule.planTime = "1";
        schedule.address = "门诊三楼";
        ScheduleDetailBean detail = new ScheduleDetailBean();
        detail.workId = "W1";
        detail.serialNumber = "5";
        detail.beginTime = "2099-01-10 08:00:00";
        detail.endTime = "2099-01-10 08:30:00";
        detail.regFee = 12;
        detail.leftNumber = 1;
        AppointNumList num = new AppointNumList();
        num.charge = "12.0";
        num.planTime = "1";
        num.workDate = "2099-01-10 00:00:00";
        num.orgId = "org-b";
        num.regDeptId = "d-1";
        num.regDeptName = "内科";
        PMSelectHospitalVo org = new PMSelectHospitalVo();
        org.orgId = "org-b";
        org.fullName = "市第二医院";
        PMServicePropertysVo cardsOnly = new PMServicePropertysVo();
        cardsOnly.exPropertyCode = "011211";
        cardsOnly.exPropertyData = "2";   // booking needs one of the patient's cards
        org.servicePropertys = new ArrayList<>(Collections.singletonList(cardsOnly));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAppointConfirmActivity.class);
        intent.putExtra("deptVo", dept);
        intent.putExtra("schedule", schedule);
        intent.putExtra("scheduleDetailBean", detail);
        intent.putExtra("currentNumList", num);
        intent.putExtra("appointNum", new AppointNum());
        intent.putExtra("PMSelectHospitalVo", org);
        return Robolectric.buildActivity(NewAppointConfirmActivity.class, intent).setup().get();
    }

    /** Opens the patient chooser from the confirm screen and waits for the family list. */
    private ChoosePatientPersonActivity choosePatient(NewAppointConfirmActivity confirm) throws Exception {
        confirm.findViewById(R.id.rl_familyLay).performClick();
        Intent intent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(ChoosePatientPersonActivity.class.getName(), intent.getComponent().getClassName());
        ChoosePatientPersonActivity chooser = Robolectric.buildActivity(ChoosePatientPersonActivity.class, intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        A2Support.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        return chooser;
    }

    private void pickCard(ChoosePatientPersonActivity chooser, int member) {
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        View row = A2Support.row(list, member);
        ViewGroup cards = row.findViewById(R.id.layItem);
        cards.getChildAt(0).findViewById(R.id.tvChoose).performClick();
    }

    @Test
    public void bookingPaidAtTheHospitalEndsOnTheSuccessScreen() throws Exception {
        NewAppointConfirmActivity confirm = confirmScreen();
        assertEquals("请选择", ((TextView) confirm.findViewById(R.id.tv_realname)).getText().toString());
        assertEquals("内科", ((TextView) confirm.findViewById(R.id.tv_deptname)).getText().toString());

        ChoosePatientPersonActivity chooser = choosePatient(confirm);
        pickCard(chooser, 0);
        assertTrue(chooser.isFinishing());
        A2Support.waitFor(() -> ((TextView) confirm.findViewById(R.id.tv_realname)).getText().toString().startsWith("王小明"));

        confirm.findViewById(R.id.submit).performClick();
        A2Support.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent done = shadowOf(confirm).getNextStartedActivity();
        assertEquals(AppointSuccessActivity.class.getName(), done.getComponent().getClassName());
        AppointSuccessVo vo = (AppointSuccessVo) done.getSerializableExtra("vo");
        assertEquals("内科", vo.dept);
        assertEquals(1001, vo.id);

        JsonObject booked = AppA23Backend.rows(server, "regprepare").get(0).getAsJsonObject("odsRegprepare");
        assertEquals("mpi-son", booked.get("mpiId").getAsString());
        assertEquals("MC001", booked.get("cardNo").getAsString());
        assertEquals("2", booked.get("payType").getAsString());
        assertEquals("9", booked.get("status").getAsString());
        assertEquals(0, AppA23Backend.rows(server, "slot").get(0).get("leftNumber").getAsInt());
    }

    @Test
    public void bookingPaidOnlineGoesToThePayScreenAndStaysUnpaid() throws Exception {
        hospital.addProperty("payType", "1");
        NewAppointConfirmActivity confirm = confirmScreen();
        pickCard(choosePatient(confirm), 0);
        confirm.findViewById(R.id.submit).performClick();
        A2Support.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(NewAppointPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("HIS1001", pay.getStringExtra("hisOrderNumber"));
        assertEquals("7", AppA23Backend.rows(server, "regprepare").get(0)
                .getAsJsonObject("odsRegprepare").get("status").getAsString());
    }

    @Test
    public void aSlotWithNoNumberLeftIsRefused() throws Exception {
        AppA23Backend.rows(server, "slot").get(0).addProperty("leftNumber", 0);
        NewAppointConfirmActivity confirm = confirmScreen();
        pickCard(choosePatient(confirm), 0);
        confirm.findViewById(R.id.submit).performClick();
        A2Support.waitFor(() -> "号源已约满".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(confirm).getNextStartedActivity());
        assertTrue(AppA23Backend.rows(server, "regprepare").isEmpty());
    }

    @Test
    public void aPatientWithoutACardCannotBeChosen() throws Exception {
        NewAppointConfirmActivity confirm = confirmScreen();
        ChoosePatientPersonActivity chooser = choosePatient(confirm);
        RecyclerView list = chooser.findViewById(R.id.recyclerview);
        View noCard = A2Support.row(list, 1);
        assertEquals("暂无卡信息", ((TextView) ((ViewGroup) noCard.findViewById(R.id.layItem)).getChildAt(0)
                .findViewById(R.id.tvCardType)).getText().toString());
        noCard.performClick();
        assertEquals("不支持无卡预约", ShadowToast.getTextOfLatestToast());
        assertTrue(!chooser.isFinishing());
        assertEquals("请选择", ((TextView) confirm.findViewById(R.id.tv_realname)).getText().toString());
    }
}
