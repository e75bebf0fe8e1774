package com.dallavan.hcn.pub.a8;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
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

import java.net.URLDecoder;

import standin.BackendServer;

/** Job 5: asking the signed doctor a question starts a consultation with them. */
@RunWith(RobolectricTestRunner.class)
public class A8ConsultTest {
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
}
