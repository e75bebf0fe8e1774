package com.dallavan.hcn.pub.a6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDocMainNewestActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/** Job 1: choose a consultation doctor (the online-consult home, the doctor list, the doctor's page). */
@RunWith(RobolectricTestRunner.class)
public class A6ChooseDoctorTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = A6Support.start();
        A6Support.logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheDoctorsAndOpensTheChosenDoctorsPage() throws Exception {
        A6Support.doctor(server, "d1", "李明", "心内科");
        A6Support.doctor(server, "d2", "王芳", "儿科");
        JsonObject rated = new JsonObject();
        rated.addProperty("objectId", "d1");
        rated.addProperty("businessId", "C-old");
        rated.addProperty("personName", "赵六");
        rated.addProperty("content", "%E5%BE%88%E5%A5%BD");
        rated.addProperty("evaluationTime", "2026-12-01 10:00:00");
        JsonArray labels = new JsonArray();
        JsonObject label = new JsonObject();
        label.addProperty("id", 1);
        label.addProperty("content", "耐心细致");
        labels.add(label);
        rated.add("labelList", labels);
        rated.add("itemList", new JsonArray());
        server.save("evaluation", rated);

        OnLineConsultMainActivity home = Robolectric.buildActivity(OnLineConsultMainActivity.class).setup().get();
        home.findViewById(R.id.rl_zxwz).performClick();
        Intent toList = shadowOf(home).getNextStartedActivity();
        assertEquals(OnLineConsultDocMainNewestActivity.class.getName(), toList.getComponent().getClassName());

        OnLineConsultDocMainNewestActivity list = Robolectric.buildActivity(OnLineConsultDocMainNewestActivity.class, toList).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        A6Support.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2);
        A6Support.layout(list);
        assertTrue(A6Support.shows(rv, "李明"));
        assertTrue(A6Support.shows(rv, "王芳"));

        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toDoctor = shadowOf(list).getNextStartedActivity();
        assertEquals(OnLineDocDetailActivity.class.getName(), toDoctor.getComponent().getClassName());
        ConsultHotDoctorVo chosen = (ConsultHotDoctorVo) toDoctor.getSerializableExtra("item");
        assertEquals("d1", chosen.getDoctorId());

        OnLineDocDetailActivity page = Robolectric.buildActivity(OnLineDocDetailActivity.class, toDoctor).setup().get();
        TextView name = page.findViewById(R.id.name);
        A6Support.waitFor(() -> "李明".contentEquals(name.getText()));
        A6Support.waitFor(() -> A6Support.shows(page.findViewById(R.id.layAppItem), "耐心细致(1)"));
        RecyclerView ratings = page.findViewById(R.id.recyclerView);
        A6Support.waitFor(() -> ratings.getAdapter() != null && ratings.getAdapter().getItemCount() == 1);
    }
}
