/*
 * Robolectric tests of My doctor as it is reached from the health H5 page, plus a check that an
 * ordinary link on that page stays in its web view. setUp starts the server, logs in, seeds the
 * family and signs the user herself. The first test reads the list rows straight from the adapter.
 */
package com.dallavan.hcn.pub.familydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.MyDoctorNewActivity;
import com.dallavan.hcn.pub.util.H5ParamsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** My doctor (from the health H5 page's family-doctor link) - each family member with their signed doctor and team. */
@RunWith(RobolectricTestRunner.class)
public class MyDoctorTest {
    /**
     * Started in setUp and stopped in tearDown, so every test sees freshly seeded data.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        FamilyDoctorData.seed(server);
        // Signs the user's own mpi, so row 0 carries a doctor, a team and an organisation.
        FamilyDoctorData.signed(server, FamilyDoctorSupport.SELF_MPI, "13");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSignedDoctorOfEachMember() throws Exception {
        MyDoctorNewActivity screen = FamilyDoctorSupport.myDoctor(server);
        ListView list = screen.findViewById(R.id.listview);
        // Two rows: the user and her father.
        assertEquals(2, list.getAdapter().getCount());
        View mine = list.getAdapter().getView(0, null, list);
        // The user's own row is labelled 我的 rather than with her name.
        assertEquals("我的", text(mine, R.id.tv_name));
        assertEquals("张伟", text(mine, R.id.tv_doc_name));
        assertEquals("社区一队", text(mine, R.id.tv_team_name));
        assertEquals("城东社区卫生服务中心", text(mine, R.id.tv_org_name));
        View father = list.getAdapter().getView(1, null, list);
        assertEquals(FamilyDoctorData.FATHER, text(father, R.id.tv_name));
    }

    @Test
    public void anOrdinaryLinkOnTheHealthPageOpensThere() {
        Activity record = FamilyDoctorSupport.healthRecord();
        WebView view = record.findViewById(R.id.webview);
        String link = H5ParamsUtil.mHealthH5Url + "/#/appointment";
        // Calls the web client's hook directly, as the WebView would for a tapped link.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        assertFalse(record.isFinishing());
        // The link is not taken over: the screen stays open and the WebView loads that same URL.
        assertEquals(link, shadowOf(view).getLastLoadedUrl());
    }
}
