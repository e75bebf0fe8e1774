package com.dallavan.hcn.pub.a8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignHistoryListActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewUnSignResultActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.UnsignNewReasonActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.AppBackend;
import standin.BackendServer;

/** Job 4: the signing history, and ending a signing with a reason. */
@RunWith(RobolectricTestRunner.class)
public class A8HistoryCancelTest {
    private BackendServer server;
    private Application app;
    private JsonObject sign;

    @Before
    public void setUp() throws Exception {
        server = A8Support.start();
        A8Support.logIn(server);
        A8Data.seed(server);
        sign = A8Data.signed(server, A8Support.SELF_MPI, "13");
        AppBackend.dictionary(server, "pcn.core.dictionary.signCancelReason", "01", "搬离辖区", null);
        AppBackend.dictionary(server, "pcn.core.dictionary.signCancelReason", "02", "对服务不满意", null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void historyListsTheSigningAndAReasonEndsIt() throws Exception {
        NewSignHistoryListActivity history = Robolectric.buildActivity(NewSignHistoryListActivity.class).setup().get();
        A8Support.settle(server);
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        A8Support.layout(rows);
        List<String> shown = A8Support.texts(rows);
        assertTrue(shown.toString(), shown.contains("张伟"));
        assertTrue(shown.contains("社区一队"));
        assertTrue(shown.contains("已签约"));

        // as my doctor opens it for the signing
        Intent intent = new Intent(app, UnsignNewReasonActivity.class).putExtra("Key1", sign.get("applyId").getAsString());
        UnsignNewReasonActivity cancel = Robolectric.buildActivity(UnsignNewReasonActivity.class, intent).setup().get();
        ListView reasons = cancel.findViewById(R.id.listview);
        A8Support.waitFor(() -> reasons.getAdapter().getCount() == 2);
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.rel).performClick();
        cancel.findViewById(R.id.confirm).performClick();
        A8Support.waitFor(cancel::isFinishing);

        assertEquals("31", sign.get("status").getAsString());
        assertEquals("搬离辖区", ((JsonObject) server.list("a8:cancel").get(0)).get("reason").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(NewUnSignResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("0", result.getStringExtra("status"));
    }
}
