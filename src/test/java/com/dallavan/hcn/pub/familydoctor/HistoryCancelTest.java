/*
 * Drives the signing history, a record's detail screen and the cancel-reason screen against a
 * BackendServer, checking both what the views show and what the server keeps. Each test seeds a
 * signing with a status code and opens it through openDetail. The JsonObject returned by
 * FamilyDoctorData.signed later shows the status the app's requests set, so the test reads it
 * directly after each action. setUp starts the server and logs in before seeding, then registers
 * the two cancel reasons the reason list must show; tearDown stops the server so the next test
 * starts clean.
 */
package com.dallavan.hcn.pub.familydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignHistoryListActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewUnSignResultActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.UnsignNewReasonActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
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

import standin.AppBackend;
import standin.BackendServer;

/**
 * The signing history (as the sign result's 查看签约记录 opens it), a record's detail, ending the
 * signing with a reason (none chosen is refused; the request waits for the doctor, 解约审核中) and taking the
 * request back; an application still waiting for the doctor is withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryCancelTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = FamilyDoctorSupport.start();
        FamilyDoctorSupport.logIn(server);
        FamilyDoctorData.seed(server);
        // These two reasons are the only ones registered, which is why the reason list below waits
        // for exactly 2 rows and why choosing row 0 stores 搬离辖区.
        AppBackend.dictionary(server, "pcn.core.dictionary.signCancelReason", "01", "搬离辖区", null);
        AppBackend.dictionary(server, "pcn.core.dictionary.signCancelReason", "02", "对服务不满意", null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The history, then the detail of its first record. */
    private NewestSignHistoryDetailsActivity openDetail() throws Exception {
        // setup() takes the activity through its lifecycle, but the rows only arrive once settle
        // has let the server answer. The layout pass is needed before getChildAt returns attached
        // rows.
        NewSignHistoryListActivity history = Robolectric.buildActivity(NewSignHistoryListActivity.class).setup().get();
        FamilyDoctorSupport.settle(server);
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        FamilyDoctorSupport.layout(history.getWindow().getDecorView());
        assertTrue(FamilyDoctorSupport.texts(rows).contains("社区一队"));
        // Tapping the first row starts the detail screen; next picks up that started activity so
        // the test can act on it.
        rows.getChildAt(0).performClick();
        NewestSignHistoryDetailsActivity detail = FamilyDoctorSupport.next(NewestSignHistoryDetailsActivity.class);
        FamilyDoctorSupport.settle(server);
        return detail;
    }

    @Test
    public void aSigningIsEndedWithAReasonAndTheRequestTakenBack() throws Exception {
        JsonObject sign = FamilyDoctorData.signed(server, FamilyDoctorSupport.SELF_MPI, "13");
        NewestSignHistoryDetailsActivity detail = openDetail();
        assertEquals("已签约", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        TextView end = detail.findViewById(R.id.tv_concel_break);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_break).getVisibility());
        end.performClick();

        UnsignNewReasonActivity reason = FamilyDoctorSupport.next(UnsignNewReasonActivity.class);
        // The tip counts earlier cancellations, and none was seeded, so it reads 0.
        assertTrue(((TextView) reason.findViewById(R.id.tv_tips)).getText().toString().contains("您已发生解约0次"));
        ListView reasons = reason.findViewById(R.id.listview);
        // The reasons arrive asynchronously, so the test waits until both are in the adapter
        // before pressing confirm.
        FamilyDoctorSupport.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getCount() == 2);
        reason.findViewById(R.id.confirm).performClick();
        assertEquals("请选择解约原因", ShadowToast.getTextOfLatestToast());   // no reason chosen
        // Confirming with nothing chosen must send no cancel request at all, not merely show the
        // toast.
        assertTrue(server.list("familyDoctor:cancel").isEmpty());
        // The choice is made through the rel child of a view bound fresh from the adapter, not
        // through an attached row.
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.rel).performClick();
        reason.findViewById(R.id.confirm).performClick();
        FamilyDoctorSupport.waitFor(reason::isFinishing);
        // The cancel request moves the stored status from 13 to 31. The server keeps the chosen
        // reason's text, not its code 01.
        assertEquals("31", sign.get("status").getAsString());
        assertEquals("搬离辖区", ((JsonObject) server.list("familyDoctor:cancel").get(0)).get("reason").getAsString());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(NewUnSignResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", result.getStringExtra("status"));                 // 解约审核中

        // Reopening the history reads the changed status. The same tv_concel_break view that
        // started the ending now withdraws the request.
        detail = openDetail();
        assertEquals("解约申请中", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        detail.findViewById(R.id.tv_concel_break).performClick();            // 撤回 the request
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        FamilyDoctorSupport.waitFor(() -> "解约取消成功".equals(ShadowToast.getTextOfLatestToast()));  // the app has the answer
        // Withdrawing restores status 13 and removes the kept cancel request, so the signing is as
        // it was before the ending began.
        assertEquals("13", sign.get("status").getAsString());
        assertTrue(server.list("familyDoctor:cancel").isEmpty());
    }

    @Test
    public void anApplicationWaitingForTheDoctorIsWithdrawn() throws Exception {
        // Status 11 is labelled 待确认 on the detail screen; withdrawing it leaves status 12.
        JsonObject sign = FamilyDoctorData.signed(server, FamilyDoctorSupport.SELF_MPI, "11");
        NewestSignHistoryDetailsActivity detail = openDetail();
        assertEquals("待确认", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        // The expected age is derived from the running calendar year counting from 1990, so the
        // assertion holds in any year. It compares only years, not whether a birthday has passed.
        int age = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1990;
        assertEquals(age + "岁", ((TextView) detail.findViewById(R.id.tv_age)).getText().toString());
        detail.findViewById(R.id.tv_cancel_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        FamilyDoctorSupport.waitFor(() -> "取消签约成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12", sign.get("status").getAsString());
        assertFalse(FamilyDoctorSupport.texts(FamilyDoctorSupport.myDoctor(server)).contains("社区一队"));  // my doctor: no team now
    }
}
