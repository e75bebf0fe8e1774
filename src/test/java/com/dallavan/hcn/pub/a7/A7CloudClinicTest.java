package com.dallavan.hcn.pub.a7;

import static com.dallavan.hcn.pub.a7.A7Support.json;
import static com.dallavan.hcn.pub.a7.A7Support.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudClinicApplyActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudNeedKnowActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicListActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** Job 4: the cloud clinic: notice, application, confirmation and payment; the waiting room. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class A7CloudClinicTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = A7Support.server();
        app = RuntimeEnvironment.getApplication();
        server.save("consultDoctor", json("orgDoctorId", 8, "doctorId", "doc-8", "doctorName", "王医生", "deptName", "内分泌科",
                "orgId", "org-1", "orgName", "第一人民医院", "cloudClinicFlag", 1));
        server.save("copywriter", json("configurationId", "0121-01", "content", "<p>云诊室须知：请提前十分钟候诊</p>"));
        server.save("consultSchedule", json("orgDoctorId", 8, "schedulingId", "S-1", "schedulingType", 5, "schedulingDate", "2026-12-20 00:00:00",
                "startTime", "2026-12-20 09:00:00", "endTime", "2026-12-20 09:30:00", "resultTime", "09:00-09:30"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ConsultDocDetailVo doctor() {
        ConsultDocDetailVo d = new ConsultDocDetailVo();
        d.setOrgDoctorId(8);
        d.setDoctorId("doc-8");
        d.setDoctorName("王医生");
        d.setDeptName("内分泌科");
        d.setOrgId("org-1");
        d.setOrgName("第一人民医院");
        d.setCloudClinicPrice(50);
        d.setCloudClinicDiscountPrice(40);
        return d;
    }

    @Test
    public void theNoticeTheApplicationAndTheConfirmationBookTheCloudClinicForPayment() throws Exception {
        Intent start = new Intent(app, CloudNeedKnowActivity.class).putExtra("docInfo", doctor());
        CloudNeedKnowActivity notice = Robolectric.buildActivity(CloudNeedKnowActivity.class, start).setup().get();
        TextView content = notice.findViewById(R.id.tv_content);
        waitFor(() -> content.getText().toString().contains("请提前十分钟候诊"));
        ((CheckBox) notice.findViewById(R.id.cb_13)).setChecked(true);
        notice.findViewById(R.id.tv_appoint).performClick();
        Intent apply = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudClinicApplyActivity.class.getName(), apply.getComponent().getClassName());

        CloudClinicApplyActivity form = Robolectric.buildActivity(CloudClinicApplyActivity.class, apply).setup().get();
        waitFor(() -> A7Support.calls(server, "queryDoctorSchedulingList") == 1);
        waitFor(() -> true);
        EventBus.getDefault().post(new PatientEvent(A7Support.patient(), null));   // as the patient chooser answers
        assertEquals("张三", ((TextView) form.findViewById(R.id.tv_patient_name)).getText().toString());
        form.findViewById(R.id.ll_choose_time).performClick();
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(times).clickOnItem(0);
        assertEquals("2026-12-20 09:00-09:30", ((TextView) form.findViewById(R.id.tv_choose_time)).getText().toString());
        ((EditText) form.findViewById(R.id.msg)).setText("近一个月血糖偏高，想复查调药");
        form.findViewById(R.id.submit).performClick();
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudAppointConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("S-1", confirm.getStringExtra("schedulingId"));

        CloudAppointConfirmActivity confirmation = Robolectric.buildActivity(CloudAppointConfirmActivity.class, confirm).setup().get();
        assertEquals("￥40.0", ((TextView) confirmation.findViewById(R.id.tv_appoint_fee)).getText().toString());
        confirmation.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudPayActivity.class.getName(), pay.getComponent().getClassName());
        ConsultDetailVo toPay = (ConsultDetailVo) pay.getSerializableExtra("consultDetial");
        assertEquals(40.0, toPay.getPrice(), 0.001);
        JsonObject consult = (JsonObject) server.list("consult").get(0);
        assertEquals(consult.get("consultId").getAsString(), toPay.getConsultId());
        assertEquals("cloudClinic", consult.get("consultType").getAsString());
        assertEquals("S-1", consult.get("scheduleId").getAsString());
        assertEquals(10, consult.get("consultStatus").getAsInt());            // waits for the payment
    }

    @Test
    public void theWaitingRoomShowsMyNumberAndTheOneBeingSeen() throws Exception {
        UserInfoVo me = new UserInfoVo();
        me.mpiId = "mpi-1";
        LocalDataUtil.getInstance().setUserInfo(me);
        server.save("consult", json("consultId", "C-1", "consultType", "cloudClinic", "consultMpiId", "mpi-1",
                "consultStatus", 21, "personName", "张三", "deptName", "内分泌科", "doctorId", "doc-8",
                "appointmentNumber", 5, "appointmentDate", "2026-12-20", "appointmentTimes", "09:00-09:30"));
        server.save("consult", json("consultId", "C-2", "consultType", "cloudClinic", "consultMpiId", "mpi-2",
                "consultStatus", 21, "personName", "李四", "doctorId", "doc-8", "appointmentNumber", 6));
        server.save("calledNumber:doc-8", 3);

        WaitClinicListActivity room = Robolectric.buildActivity(WaitClinicListActivity.class).setup().get();
        RecyclerView list = room.findViewById(R.id.recyclerview);
        waitFor(() -> A7Support.count(list) == 1);
        assertEquals("就诊人张三", ((TextView) A7Support.row(list, 0).findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("5", ((TextView) A7Support.row(list, 0).findViewById(R.id.tv_my_num)).getText().toString());
        assertEquals("3", ((TextView) A7Support.row(list, 0).findViewById(R.id.tv_current_num)).getText().toString());
        assertTrue(A7Support.lastArg(server, "queryCloudWaitingVisitList").get("mpiId").getAsString().equals("mpi-1"));
    }
}
