package com.dallavan.hcn.pub.a6;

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

/** Job 3: the consultation history, a consultation's detail, and cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class A6HistoryTest {
    private BackendServer server;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = A6Support.start();
        userId = A6Support.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void historyDetailWithItsPhotoAndCancel() throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        // Status 21 is paid, for which the detail offers 取消问诊.
        JsonObject c = A6Support.consult(server, userId, d, 21);
        // One photo id, so the detail shows one image tile.
        c.addProperty("photoIds", "f-1");

        A6Support.hub().findViewById(R.id.rl_my_wz_his).performClick();
        OnLineHistoryTabActivity tabs = (OnLineHistoryTabActivity) A6Support.next();
        RecyclerView rv = A6Support.list(tabs, R.id.recyclerview, 1);
        assertTrue(A6Support.shows(rv, "李明"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();

        OnLineConsultDetailActivity detail = (OnLineConsultDetailActivity) A6Support.next();
        TextView pay = detail.findViewById(R.id.tv_pay);
        A6Support.waitFor(() -> "取消问诊".contentEquals(pay.getText()));
        assertEquals("李明", ((TextView) detail.findViewById(R.id.tv_doc_name)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.imageLayout)).getChildCount());   // the photo's tile
        pay.performClick();

        OnLineConsultCancelActivity cancel = (OnLineConsultCancelActivity) A6Support.next();
        // Four cancel reasons; row 2 is the one expected to read 等待时间太长.
        RecyclerView reasons = A6Support.list(cancel, R.id.recyclerView, 4);
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        cancel.findViewById(R.id.submit).performClick();
        A6Support.waitFor(cancel::isFinishing);
        assertEquals(12, c.get("consultStatus").getAsInt());
        assertEquals("等待时间太长", c.get("cancelReason").getAsString());
    }
}
