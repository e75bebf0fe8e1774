/*
 * Opens the signed-in user's consultation history from the hub, follows its only entry to the
 * detail screen and cancels the consultation there with a chosen reason. The consultation is
 * seeded as paid (status 21) for the user id that logIn returned, which is why it is listed and
 * why the detail screen's pay button offers cancelling. The final assertions read the same
 * JsonObject that was seeded, relying on the server updating the stored consultation in place.
 */
package com.dallavan.hcn.pub.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** The consultation history, a consultation's detail, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class ConsultHistoryTest {
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = ConsultSupport.start();
        userId = ConsultSupport.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void historyDetailWithItsPhotoAndCancel() throws Exception {
        JsonObject d = ConsultSupport.doctor(server, "d1", "李明", "心内科");
        JsonObject c = ConsultSupport.consult(server, userId, d, 21);
        // One photo id, so the detail screen should build exactly one image tile.
        c.addProperty("photoIds", "f-1");

        ConsultSupport.hub().findViewById(R.id.rl_my_wz_his).performClick();
        OnLineHistoryTabActivity tabs = (OnLineHistoryTabActivity) ConsultSupport.next();
        RecyclerView rv = ConsultSupport.list(tabs, R.id.recyclerview, 1);
        assertTrue(ConsultSupport.shows(rv, "李明"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();

        OnLineConsultDetailActivity detail = (OnLineConsultDetailActivity) ConsultSupport.next();
        TextView pay = detail.findViewById(R.id.tv_pay);
        ConsultSupport.waitFor(() -> "取消问诊".contentEquals(pay.getText()));
        assertEquals("李明", ((TextView) detail.findViewById(R.id.tv_doc_name)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.imageLayout)).getChildCount());   // the photo's tile
        pay.performClick();

        OnLineConsultCancelActivity cancel = (OnLineConsultCancelActivity) ConsultSupport.next();
        // Waits for the four cancel reasons; row 2 is the one whose text is later expected as
        // cancelReason.
        RecyclerView reasons = ConsultSupport.list(cancel, R.id.recyclerView, 4);
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        cancel.findViewById(R.id.submit).performClick();
        ConsultSupport.waitFor(cancel::isFinishing);
        // After the submit, the stored consultation carries the new status and the chosen reason's
        // text.
        assertEquals(12, c.get("consultStatus").getAsInt());
        assertEquals("等待时间太长", c.get("cancelReason").getAsString());
    }
}
