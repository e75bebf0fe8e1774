package com.dallavan.hcn.pub.a6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineLookEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Job 5: rate a finished consultation, then see the rating. */
@RunWith(RobolectricTestRunner.class)
public class A6EvaluateTest {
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
    public void ratesTheConsultationAndSeesTheRating() throws Exception {
        JsonObject d = A6Support.doctor(server, "d1", "李明", "心内科");
        JsonObject c = A6Support.consult(server, userId, d, 11);
        ConsultDetailVo item = new ConsultDetailVo();
        item.setConsultId(c.get("consultId").getAsString());
        item.setConsultType("imageAble");
        item.setDoctorId("d1");
        item.setDoctorName("李明");
        item.setOrgId("org-1");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), OnLineGoEvaluateActivity.class);
        start.putExtra("item", item);
        OnLineGoEvaluateActivity rate = Robolectric.buildActivity(OnLineGoEvaluateActivity.class, start).setup().get();

        ViewGroup items = rate.findViewById(R.id.layEvaluateItem);
        A6Support.waitFor(() -> items.getChildCount() == 3);
        int[] stars = {5, 4, 5};
        for (int i = 0; i < 3; i++) {
            ViewGroup bar = items.getChildAt(i).findViewById(R.id.ratingBar);
            bar.getChildAt(stars[i] - 1).performClick();
        }
        ViewGroup labels = rate.findViewById(R.id.layItem);
        labels.getChildAt(1).performClick();
        ((EditText) rate.findViewById(R.id.msg)).setText("医生很耐心");
        rate.findViewById(R.id.tv_submit).performClick();
        A6Support.waitFor(rate::isFinishing);

        JsonObject saved = (JsonObject) server.list("evaluation").get(0);
        assertEquals("d1", saved.get("objectId").getAsString());
        assertEquals(c.get("consultId").getAsString(), saved.get("businessId").getAsString());
        int evaluationId = c.get("evaluationId").getAsInt();
        assertTrue(evaluationId > 0);

        Intent look = new Intent(RuntimeEnvironment.getApplication(), OnLineLookEvaluateActivity.class);
        look.putExtra("id", evaluationId);
        OnLineLookEvaluateActivity seen = Robolectric.buildActivity(OnLineLookEvaluateActivity.class, look).setup().get();
        TextView content = seen.findViewById(R.id.tv_content);
        A6Support.waitFor(() -> "医生很耐心".contentEquals(content.getText()));
        LinearLayout shownItems = seen.findViewById(R.id.layEvaluateItem);
        assertEquals(3, shownItems.getChildCount());
        assertEquals(4.0f, ((android.widget.RatingBar) shownItems.getChildAt(1).findViewById(R.id.ratingBar)).getRating(), 0.01);
        assertTrue(A6Support.shows(seen.findViewById(R.id.layItem), "解答专业"));
    }
}
