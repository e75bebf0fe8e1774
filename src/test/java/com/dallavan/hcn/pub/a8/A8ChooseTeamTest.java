package com.dallavan.hcn.pub.a8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.ScanCHooseMyDoctorTeamActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.SignDocSearchActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BackendServer;

/** Job 2: choosing a team to sign with - by a doctor's name, or by scanning a family doctor's card. */
@RunWith(RobolectricTestRunner.class)
public class A8ChooseTeamTest {
    private static final String CARD =
            "http://health-portal.example/hcn-web/appDownload.html?type=doctorQRCode&orgId=org-1&doctorId=doc-1&qrVersion=1.0";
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

    private CaptureActivity scanner(String type) {
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("type", type).putExtra("title", "扫一扫");
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    @Test
    public void doctorsCardOpensTheDoctorsTeams() throws Exception {
        CaptureActivity scan = scanner("06");
        scan.handleDecode(new Result(CARD, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scan.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanCHooseMyDoctorTeamActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CARD, next.getStringExtra("qrcode"));

        ScanCHooseMyDoctorTeamActivity teams = Robolectric.buildActivity(ScanCHooseMyDoctorTeamActivity.class, next).setup().get();
        A8Support.settle(server);
        RecyclerView list = teams.findViewById(R.id.recyclerview);
        A8Support.layout(list);
        List<String> shown = A8Support.texts(list);
        assertTrue(shown.toString(), shown.contains("社区一队"));
        assertTrue(shown.contains("慢病二队"));
    }

    @Test
    public void otherCodesGoBackToTheScreenThatAsked() {
        CaptureActivity scan = scanner("03");
        scan.handleDecode(new Result("http://hos.example/sign?param=ABC123", null, null, BarcodeFormat.QR_CODE));
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("http://hos.example/sign?param=ABC123", shadowOf(scan).getResultIntent().getStringExtra("result"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchByADoctorsNameFindsTheirTeamsAndOpensOne() throws Exception {
        Intent intent = new Intent(app, SignDocSearchActivity.class).putExtra("signVo", new SignApplyVo());
        SignDocSearchActivity search = Robolectric.buildActivity(SignDocSearchActivity.class, intent).setup().get();
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText("李娜");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        A8Support.settle(server);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        A8Support.layout(list);
        List<String> shown = A8Support.texts(list);
        assertTrue(shown.toString(), shown.contains("社区一队"));
        assertTrue(!shown.contains("慢病二队"));          // 李娜 is not in it
        list.getChildAt(0).findViewById(R.id.ll_detail).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(NewTeamDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t-1", ((TeamsBean) detail.getSerializableExtra("item")).getTeamId());
    }
}
