package com.dallavan.hcn.pub.a6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.Robolectric;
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
    public void historyDetailAndCancel() throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        JsonObject c = A6Support.consult(server, userId, d, 21);

        OnLineHistoryTabActivity tabs = Robolectric.buildActivity(OnLineHistoryTabActivity.class).setup().get();
        A6Support.waitFor(() -> {
            RecyclerView rv = tabs.findViewById(R.id.recyclerview);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 1;
        });
        A6Support.layout(tabs);
        RecyclerView rv = tabs.findViewById(R.id.recyclerview);
        assertTrue(A6Support.shows(rv, "李明"));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toDetail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(OnLineConsultDetailActivity.class.getName(), toDetail.getComponent().getClassName());

        OnLineConsultDetailActivity detail = Robolectric.buildActivity(OnLineConsultDetailActivity.class, toDetail).setup().get();
        TextView pay = detail.findViewById(R.id.tv_pay);
        A6Support.waitFor(() -> "取消问诊".contentEquals(pay.getText()));
        assertEquals("李明", ((TextView) detail.findViewById(R.id.tv_doc_name)).getText().toString());
        pay.performClick();
        Intent toCancel = shadowOf(detail).getNextStartedActivity();
        assertEquals(OnLineConsultCancelActivity.class.getName(), toCancel.getComponent().getClassName());

        OnLineConsultCancelActivity cancel = Robolectric.buildActivity(OnLineConsultCancelActivity.class, toCancel).setup().get();
        RecyclerView reasons = cancel.findViewById(R.id.recyclerView);
        A6Support.waitFor(() -> reasons.getAdapter() != null && reasons.getAdapter().getItemCount() == 4);
        A6Support.layout(cancel);
        reasons.findViewHolderForAdapterPosition(2).itemView.performClick();
        cancel.findViewById(R.id.submit).performClick();
        A6Support.waitFor(cancel::isFinishing);
        assertEquals(12, c.get("consultStatus").getAsInt());
        assertEquals("等待时间太长", c.get("cancelReason").getAsString());
    }
}
