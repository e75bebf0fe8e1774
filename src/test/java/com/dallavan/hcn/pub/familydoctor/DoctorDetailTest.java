/*
 * Opens the leader's page of the older signing flow directly, with the extras the team list
 * passes: a doctor id under "Key1" and a TeamModel under "team". The test checks that the doctor,
 * organisation, member count and team package come from the seeded data. It also checks that team
 * members stay hidden until the fold icon is tapped. setUp and tearDown give each run a fresh,
 * logged-in and seeded BackendServer.
 */
package com.dallavan.hcn.pub.familydoctor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.DoctorDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.BackendServer;

/** The older signing flow: a team leader's page with the team's doctors. */
@RunWith(RobolectricTestRunner.class)
public class DoctorDetailTest {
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
    public void leadersPageShowsTheDoctorAndTheTeam() throws Exception {
        // as the team list (ChooseSignDocActivity) opens it
        TeamModel team = new TeamModel();
        team.setTeamId("t-1");
        team.setTeamName("社区一队");
        // Doctor doc-1 with team t-1. Seed gives t-1 two doctors, which explains the count of two,
        // and pack 11, whose name is expected on the page.
        Intent intent = new Intent(app, DoctorDetailActivity.class).putExtra("Key1", "doc-1").putExtra("team", team);
        DoctorDetailActivity page = Robolectric.buildActivity(DoctorDetailActivity.class, intent).setup().get();
        FamilyDoctorSupport.settle(server);
        List<String> shown = FamilyDoctorSupport.texts(page);
        assertTrue(shown.toString(), shown.contains("张伟"));
        assertTrue(shown.contains("城东社区卫生服务中心"));
        assertTrue(shown.contains("团队成员(2)"));
        assertTrue(shown.contains("基础服务包"));                       // the team's package
        assertFalse(shown.contains("李娜"));                            // members folded
        // Tapping iv_showTeam unfolds the member list. Re-reading texts() afterwards must now
        // include the second doctor that was hidden before.
        page.findViewById(R.id.iv_showTeam).performClick();
        assertTrue(FamilyDoctorSupport.texts(page).contains("李娜"));
    }
}
