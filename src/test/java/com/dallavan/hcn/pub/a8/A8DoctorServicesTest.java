package com.dallavan.hcn.pub.a8;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceAppointConfirmActivity;
import com.dallavan.hcn.pub.activity.consultation.AddConsultationAct;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.BackendServer;

/** Job 5: the signed doctor's services - booking one for a day, asking the doctor a question. */
@RunWith(RobolectricTestRunner.class)
public class A8DoctorServicesTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = A8Support.start();
        A8Support.logIn(server);
        A8Data.seed(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aQuestionReachesTheSignedDoctor() throws Exception {
        // the bundle my doctor passes
        FamilymenberVo father = new FamilymenberVo();
        father.setMpiId(A8Data.FATHER_MPI);
        father.setPersonName(A8Data.FATHER);
        QuerySignInfoVo.DocInfoBean doc = new QuerySignInfoVo.DocInfoBean();
        doc.setDoctorId("doc-1");
        doc.setName("张伟");
        doc.setTeamName("社区一队");
        doc.setOrgName("城东社区卫生服务中心");
        QuerySignInfoVo signInfo = new QuerySignInfoVo();
        signInfo.setDocInfo(doc);
        Intent intent = new Intent(app, AddConsultationAct.class)
                .putExtra("family", father).putExtra("querySignInfoVo", signInfo)
                .putExtra("used", "1").putExtra("left", "4").putExtra("countLimit", "1");
        AddConsultationAct ask = Robolectric.buildActivity(AddConsultationAct.class, intent).setup().get();
        assertEquals("张伟", ((TextView) ask.findViewById(R.id.name)).getText().toString());
        assertEquals(A8Data.FATHER, ((TextView) ask.findViewById(R.id.name_jm)).getText().toString());

        ((EditText) ask.findViewById(R.id.msg)).setText("最近血压偏高，药量要调整吗？");
        ask.findViewById(R.id.submit).performClick();
        A8Support.waitFor(ask::isFinishing);

        JsonObject kept = (JsonObject) server.list("a8:consult").get(0);
        assertEquals("doc-1", kept.get("doctorId").getAsString());
        assertEquals(A8Data.FATHER_MPI, kept.get("memberId").getAsString());
        assertEquals("最近血压偏高，药量要调整吗？", URLDecoder.decode(kept.get("serviceDesc").getAsString(), "UTF-8"));
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ConsultationInfoAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("gotype", 0));
    }

    @Test
    public void aServiceOfTheSignedPackageIsBookedForADay() throws Exception {
        // as the package's service list opens it
        ServiceVo service = new ServiceVo();
        service.serviceName = "上门随访";
        service.spPackId = 11;
        service.spServiceId = 101;
        service.signServiceId = 1001;
        TeamModel team = new TeamModel();
        team.setTeamId("t-1");
        team.setTeamName("社区一队");
        team.setOrgId("org-1");
        team.setMpiId(A8Data.FATHER_MPI);
        team.setPersonName(A8Data.FATHER);
        Intent intent = new Intent(app, NewServiceAppointConfirmActivity.class).putExtra("item", service).putExtra("teaminfo", team);
        NewServiceAppointConfirmActivity book = Robolectric.buildActivity(NewServiceAppointConfirmActivity.class, intent).setup().get();
        book.findViewById(R.id.submit).performClick();
        assertEquals("请选择服务时间~", ShadowToast.getTextOfLatestToast());

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        book.findViewById(R.id.ll_choose_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        assertEquals(date, ((TextView) book.findViewById(R.id.serviceDate)).getText().toString());
        ((EditText) book.findViewById(R.id.edit_remark)).setText("上午在家");
        book.findViewById(R.id.submit).performClick();
        A8Support.waitFor(book::isFinishing);

        JsonObject kept = (JsonObject) server.list("a8:appt").get(0);
        assertEquals(date, kept.get("apptExeDate").getAsString());
        assertEquals("上门随访", kept.get("serviceName").getAsString());
        assertEquals(A8Data.FATHER_MPI, kept.get("mpiId").getAsString());
        assertEquals("t-1", kept.get("teamId").getAsString());
        assertEquals("上午在家", kept.get("remark").getAsString());
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
    }
}
