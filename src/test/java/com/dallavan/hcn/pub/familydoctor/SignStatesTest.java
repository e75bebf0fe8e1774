/*
 * Covers how sign status codes are labelled on the history and which members the choose-resident
 * screen lets start a signing. Each test adds members and signings with FamilyDoctorData before
 * opening a screen. It then calls settle so that the screen's requests are answered before any
 * view is read. The last test keeps a my-doctor list open while a pending application is withdrawn
 * on the detail screen, then checks that the open list was redrawn rather than left with its old
 * row.
 */
package com.dallavan.hcn.pub.familydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewMyInfoAddarssActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignHistoryListActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.BackendServer;

/** Rules: sign states - how each is labelled, and which members a new signing may choose. */
@RunWith(RobolectricTestRunner.class)
public class SignStatesTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        FamilyDoctorData.seed(server);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void historyLabelsEachState() throws Exception {
        // Each pair is a status code and the label the history must show for it. Every state gets
        // its own member, mpi-0 to mpi-4, so no member holds two signings.
        String[][] states = {{"11", "待确认"}, {"13", "已签约"}, {"21", "待支付"}, {"24", "待审核"}, {"41", "续签待确认"}};
        for (int i = 0; i < states.length; i++) {
            // Appending i gives each member a distinct 11-digit phone number, 13900000000 to
            // 13900000004.
            FamilyDoctorData.family(server, "mpi-" + i, "居民" + i, "1390000000" + i);
            FamilyDoctorData.signed(server, "mpi-" + i, states[i][0]);
        }
        NewSignHistoryListActivity history = Robolectric.buildActivity(NewSignHistoryListActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        FamilyDoctorSupport.layout(rows);
        List<String> shown = FamilyDoctorSupport.texts(rows);
        // The message carries the code and the whole shown list, so a failure names the state
        // whose label was absent.
        for (String[] s : states) assertTrue(s[0] + " " + shown, shown.contains(s[1]));
    }

    @Test
    public void onlyUnsignedMembersCanStartANewSigning() throws Exception {
        FamilyDoctorData.signed(server, FamilyDoctorData.FATHER_MPI, "21");  // waiting for payment
        FamilyDoctorData.family(server, "mpi-mother", "刘梅", "13700137000");
        FamilyDoctorData.signed(server, "mpi-mother", "33");       // ended: may sign again
        ListView doctors = FamilyDoctorSupport.myDoctor(server).findViewById(R.id.listview);
        View ended = doctors.getAdapter().getView(2, null, doctors);    // no doctor on my doctor either
        assertEquals("刘梅", ((TextView) ended.findViewById(R.id.tv_name)).getText().toString());
        // An ended signing leaves the team column empty instead of showing the old team.
        assertEquals("", ((TextView) ended.findViewById(R.id.tv_team_name)).getText().toString());
        TeamsBean team = new TeamsBean();
        team.setTeamId("t-1");
        team.setTeamName("社区一队");
        team.setTeamLeaderId("doc-1");
        // The Intent mirrors a scanned team code: the team under item, the source
        // intent.qrcode.sign, and an empty SignApplyVo that the screen fills with the chosen
        // member.
        Intent scanned = new Intent(app, NewChooseResidentActivity.class)
                .putExtra("item", team).putExtra("source", "intent.qrcode.sign").putExtra("signVo", new SignApplyVo());
        NewChooseResidentActivity choose = Robolectric.buildActivity(NewChooseResidentActivity.class, scanned).setup().get();
        FamilyDoctorSupport.settle(server);

        GridView signed = choose.findViewById(R.id.gv_signed);
        // Only the father, with status 21, counts as signed. The mother's ended signing (33) puts
        // her among the unsigned.
        assertEquals(1, signed.getAdapter().getCount());
        View father = signed.getAdapter().getView(0, null, signed);
        assertEquals(FamilyDoctorData.FATHER, ((TextView) father.findViewById(R.id.tv_name)).getText().toString());
        // Status 21 reads 待付款 on this screen, whereas the history labels the same code 待支付.
        assertEquals("待付款", ((TextView) father.findViewById(R.id.tv_state)).getText().toString());
        father.performClick();
        // Tapping a signed member starts no screen and only shows this toast.
        assertEquals("只能选择未签约居民", ShadowToast.getTextOfLatestToast());

        GridView unsigned = choose.findViewById(R.id.gv_unsign);
        assertEquals(3, unsigned.getAdapter().getCount());        // me, mother, and the "添加" cell
        // Index 1 is the mother because the logged-in member fills index 0.
        View mother = unsigned.getAdapter().getView(1, null, unsigned);
        assertEquals("刘梅", ((TextView) mother.findViewById(R.id.tv_name)).getText().toString());
        mother.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NewMyInfoAddarssActivity.class.getName(), next.getComponent().getClassName());
        // The next screen receives, under item, the SignApplyVo carrying the chosen member and the
        // scanned team; the team leader's id becomes the doctor id.
        SignApplyVo apply = (SignApplyVo) next.getSerializableExtra("item");
        assertEquals("mpi-mother", apply.getFamilymenberVo().getMpiId());
        assertEquals("t-1", apply.getSignApply().getTeamId());
        assertEquals("doc-1", apply.getSignApply().getDoctorId());
    }

    @Test
    public void myDoctorRowIsFreshOnceItsPendingApplicationIsWithdrawn() throws Exception {
        FamilyDoctorData.signed(server, FamilyDoctorSupport.SELF_MPI, "11");  // waiting for the doctor
        ListView doctors = FamilyDoctorSupport.myDoctor(server).findViewById(R.id.listview);
        FamilyDoctorSupport.layout(doctors);
        // Before the withdrawal, the first row already shows the team, because a pending
        // application (11) is listed on my doctor.
        assertTrue(FamilyDoctorSupport.texts(doctors.getChildAt(0)).contains("社区一队"));
        NewSignHistoryListActivity history = Robolectric.buildActivity(NewSignHistoryListActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        FamilyDoctorSupport.layout(history.getWindow().getDecorView());
        ((RecyclerView) history.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        NewestSignHistoryDetailsActivity detail = FamilyDoctorSupport.next(NewestSignHistoryDetailsActivity.class);
        FamilyDoctorSupport.settle(server);
        detail.findViewById(R.id.tv_cancel_apply).performClick();       // 取消签约, then 确定
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        FamilyDoctorSupport.waitFor(() -> "取消签约成功".equals(ShadowToast.getTextOfLatestToast()));
        // Idling the main looper for a second lets posted or delayed work run, after which settle
        // answers any request that work sent.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FamilyDoctorSupport.settle(server);                            // my doctor's refresh answered
        FamilyDoctorSupport.layout(doctors);
        List<String> mine = FamilyDoctorSupport.texts(doctors.getChildAt(0));
        // Comparing the attached row with a freshly bound adapter view checks that the visible
        // list was redrawn, not only that its data changed.
        assertEquals(FamilyDoctorSupport.texts(doctors.getAdapter().getView(0, null, doctors)), mine);
        assertTrue(mine.toString(), !mine.contains("社区一队"));
    }
}
