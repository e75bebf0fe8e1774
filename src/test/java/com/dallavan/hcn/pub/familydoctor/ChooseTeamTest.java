/*
 * Tests the two ways to reach a family-doctor team: scanning a doctor's QR card from the home tab,
 * and searching a doctor's name among the area's teams. The backend is started, logged in and
 * seeded with FamilyDoctorData, whose teams and doctors the assertions name.
 * FamilyDoctorSupport.settle lets the backend's replies arrive before views are laid out and their
 * texts are collected. The scanner helper grants the camera, builds MainTabActivity and clears the
 * activities it started. A decoded doctor card then opens the team chooser, while any other code
 * is returned to the caller as a result.
 */
package com.dallavan.hcn.pub.familydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.ScanCHooseMyDoctorTeamActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.SignDocSearchActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewTeamDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.SeeNewTeamDetailActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.google.gson.JsonParser;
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

import standin.AppFamilyDoctorBackend;
import standin.AppBackend;
import standin.BackendServer;

/** Choosing a team to sign with - by a doctor's name from the area's teams, or by scanning a family doctor's card from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class ChooseTeamTest {
    /**
     * A doctor QR card for org-1 and doc-1. The scan test expects it passed on unchanged as the
     * qrcode extra, and another test swaps its doctor id for doc-3.
     */
    private static final String CARD =
            "http://health-portal.example/hcn-web/appDownload.html?type=doctorQRCode&orgId=org-1&doctorId=doc-1&qrVersion=1.0";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // logIn and seed both act on the server started here, so these three calls keep this
        // order.
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        FamilyDoctorData.seed(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home tab's 扫一扫, the camera allowed: the scanner it opens. */
    private CaptureActivity scanner() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Clears what MainTabActivity started during setup, so next() finds the activity opened by
        // the scan button.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.iv_scan).performClick();
        return FamilyDoctorSupport.next(CaptureActivity.class);
    }

    @Test
    public void doctorsCardOpensTheDoctorsTeams() throws Exception {
        CaptureActivity scan = scanner();
        // Feeds the card to handleDecode as the camera would. The scanner finishes and hands the
        // card on to the team chooser.
        scan.handleDecode(new Result(CARD, null, null, BarcodeFormat.QR_CODE));
        assertTrue(scan.isFinishing());
        ScanCHooseMyDoctorTeamActivity teams = FamilyDoctorSupport.next(ScanCHooseMyDoctorTeamActivity.class);
        assertEquals(CARD, teams.getIntent().getStringExtra("qrcode"));
        // Lets the team queries for doc-1 answer before the list is read.
        FamilyDoctorSupport.settle(server);
        RecyclerView list = teams.findViewById(R.id.recyclerview);
        // Lays out the recycler so it has child rows, whose TextView strings texts then collects.
        FamilyDoctorSupport.layout(list);
        List<String> shown = FamilyDoctorSupport.texts(list);
        assertTrue(shown.toString(), shown.contains("社区一队"));
        assertTrue(shown.contains("慢病二队"));

        list.getChildAt(1).findViewById(R.id.ll_detail).performClick();       // the second team 张伟 leads
        NewTeamDetailActivity second = FamilyDoctorSupport.next(NewTeamDetailActivity.class);
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(second);
        List<String> team = FamilyDoctorSupport.texts(second);
        // Only the chosen team: its name and service package, with one member in total.
        assertTrue(team.toString(), team.contains("慢病二队") && team.contains("慢病管理包"));
        assertFalse(team.contains("社区一队"));
        assertTrue(team.contains("张伟") && team.contains("共计1人"));
        assertFalse(team.contains("李娜"));                      // of 社区一队 only
    }

    @Test
    public void aScannedDoctorsTeamWithoutDetailsStillListsItsDoctor() throws Exception {
        server.save("familyDoctor:team", JsonParser.parseString("{teamId:'t-3'}"));   // nothing of the team filled in
        // doc-3 belongs to t-3. The card is rewritten to doc-3 and the detail screen is built
        // straight from it.
        AppFamilyDoctorBackend.doctor(server, "doc-3", "赵敏", "0571-88880003", "t-3");
        Intent scanned = new Intent(app, SeeNewTeamDetailActivity.class).putExtra("qrcode", CARD.replace("doc-1", "doc-3"));
        SeeNewTeamDetailActivity team = Robolectric.buildActivity(SeeNewTeamDetailActivity.class, scanned).setup().get();
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.phone(team);
        // The doctor's name still shows although the team has no details. The failure message
        // lists every text shown.
        assertTrue(FamilyDoctorSupport.texts(team).toString(), FamilyDoctorSupport.texts(team).contains("赵敏"));
    }

    @Test
    public void otherCodesGoBackToTheScreenThatAsked() {
        CaptureActivity scan = scanner();
        // A code that is not a doctor card.
        scan.handleDecode(new Result("http://hos.example/sign?param=ABC123", null, null, BarcodeFormat.QR_CODE));
        // The scanner returns RESULT_OK with the raw text under "result" and starts no other
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("http://hos.example/sign?param=ABC123", shadowOf(scan).getResultIntent().getStringExtra("result"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchByADoctorsNameFindsTheirTeamsAndOpensOne() throws Exception {
        // A street in region 330106 and org-1 in the same region, so the area's team list takes in
        // org-1's teams.
        AppBackend.dictionary(server, "hcn.base.dictionary.region", "330106001", "北山街道", "330106");
        AppFamilyDoctorBackend.org(server, "org-1", "城东社区卫生服务中心", "330106");
        Activity teams = FamilyDoctorSupport.teamsOfTheArea(server);
        teams.findViewById(R.id.iv_search).performClick();
        SignDocSearchActivity search = FamilyDoctorSupport.next(SignDocSearchActivity.class);
        EditText box = search.findViewById(R.id.edt_appoint_search);
        box.setText("李娜");
        // The search runs on the keyboard's search action.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        FamilyDoctorSupport.settle(server);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        FamilyDoctorSupport.layout(list);
        List<String> shown = FamilyDoctorSupport.texts(list);
        assertTrue(shown.toString(), shown.contains("社区一队"));
        assertTrue(!shown.contains("慢病二队"));          // 李娜 is not in it
        // Row 0 is the one matching team, t-1.
        list.getChildAt(0).findViewById(R.id.ll_detail).performClick();
        NewTeamDetailActivity detail = FamilyDoctorSupport.next(NewTeamDetailActivity.class);
        assertEquals("t-1", ((TeamsBean) detail.getIntent().getSerializableExtra("item")).getTeamId());
        assertEquals(FamilyDoctorSupport.SELF_MPI, ((com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo) detail.getIntent()
                .getSerializableExtra("signVo")).getFamilymenberVo().getMpiId());   // the member chosen on the way
    }
}
