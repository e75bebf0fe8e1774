/*
 * Drives the account-closing flow and the collections screen through real activities against an
 * in-process back end, then checks what the back end stored. Each test starts a fresh server with
 * a signed-in user in setUp and stops it in tearDown, so stored rows never carry over between
 * tests. The closing test goes from the my tab through settings, steps through the notice, a
 * reason and the SMS code, and checks that only the saved code closes the account.
 */
package com.dallavan.hcn.pub.user;

import static com.dallavan.hcn.pub.user.UserSupport.json;
import static com.dallavan.hcn.pub.user.UserSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.CloseAccountActivity;
import com.dallavan.hcn.pub.activity.my.collectionmanage.CollectionManageActivity;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.BackendServer;

/** Closing the account; the collections (the transaction records are OutpatientPayTest's, from a payment). */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    /**
     * Fresh for each test; every lookup of stored rows and received requests goes through it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = UserSupport.start();
        UserSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAccountIsClosedWithAReasonAndTheCodeSentToThePhone() throws Exception {
        // The close screen masks and shows this local phone. It matches the phone of the saved SMS
        // record, whose code is the one the submission is checked against.
        LocalDataUtil.getInstance().setPhone("13800138000");
        Map<String, Object> sms = new LinkedHashMap<>();
        sms.put("phone", "13800138000");
        sms.put("type", "cancellation");
        sms.put("code", "246810");
        server.save("sms", sms);

        UserSupport.myTab().findViewById(R.id.rl_set).performClick();         // my tab, 设置, 注销账号
        UserSupport.next(com.dallavan.hcn.pub.activity.my.SettingActivity.class).findViewById(R.id.rl_close_account).performClick();
        CloseAccountActivity screen = UserSupport.next(CloseAccountActivity.class);
        screen.findViewById(R.id.btn_next).performClick();              // step one: the notice
        // The reason icons exist only once the second step is laid out, so the wait keeps the
        // click from happening too early.
        waitFor(() -> screen.findViewById(R.id.iv_reason_1) != null);
        screen.findViewById(R.id.iv_reason_3).performClick();           // step two: a reason
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> screen.findViewById(R.id.submit_btn) != null);
        // The eleven digits are shown as the first three, four stars and the last four.
        assertEquals("138****8000", ((TextView) screen.findViewById(R.id.user_mobile)).getText().toString());
        ((TextView) screen.findViewById(R.id.et_code)).setText("111111");
        screen.findViewById(R.id.submit_btn).performClick();
        // Waiting for the request itself matters. Checking the list before the wrong-code request
        // arrives would pass even if a wrong code did close the account.
        waitFor(() -> server.requests().stream().anyMatch(r -> "cancellation".equals(r.header("X-Service-Method"))));
        assertTrue(server.list("cancellation").isEmpty());                 // a wrong code closes nothing

        ((TextView) screen.findViewById(R.id.et_code)).setText("246810");
        screen.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> server.list("cancellation").size() == 1);
        JsonObject closed = (JsonObject) server.list("cancellation").get(0);
        assertEquals("13800138000", closed.get("phone").getAsString());
        // The third reason icon was clicked in step two, so the reason sent is "3".
        assertEquals("3", closed.get("reason").getAsString());
        // Closing the account also leaves no token stored on the server.
        assertTrue(server.list("token").isEmpty());
    }

    @Test
    public void theCollectedDoctorsAreShownOnTheFirstTab() throws Exception {
        // Of the two saved rows, only the one with objectType 031 carries a doctor name. The count
        // of 1 below shows the other row is kept off the first tab's grid.
        server.save("collect", json("objectType", "031", "doctorName", "李医生", "doctorId", "d-1"));
        server.save("collect", json("objectType", "032", "orgFullName", "示例医院"));
        CollectionManageActivity screen = Robolectric.buildActivity(CollectionManageActivity.class).setup().get();
        // The grid and its adapter appear only after the collections load, so both are awaited.
        waitFor(() -> screen.findViewById(R.id.gv_gridview) != null
                && ((android.widget.GridView) screen.findViewById(R.id.gv_gridview)).getAdapter() != null);
        android.widget.GridView doctors = screen.findViewById(R.id.gv_gridview);
        assertEquals(1, doctors.getAdapter().getCount());
        assertEquals("李医生", ((TextView) doctors.getAdapter().getView(0, null, doctors).findViewById(R.id.tv_name)).getText().toString());
    }
}
